/*
 * Base for adapters holding a list of progress tasks that all share one start-to-end progress
 * range.
 */
package com.zentelor.chancellor.dialogs.pairing.progress

import android.content.Context

abstract class ProgressAdapter (
    val mContext: Context,
    private val startProgress: Int = 0,
    val endProgress: Int = 100,
) {
    var tasks: List<ProgressTask> = ArrayList()
    fun createTask(setup: ProgressTask.() -> Unit): ProgressTask {
        // Setup runs after the range is fixed, because both bounds are vals.
        val task = ProgressTask(startProgress, endProgress).apply(setup)
        return task
    }
}
