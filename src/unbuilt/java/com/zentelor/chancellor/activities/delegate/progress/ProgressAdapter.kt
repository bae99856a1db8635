/*
 * Holds an activity's list of progress tasks and a success callback, and creates tasks whose
 * progress is mapped into this adapter's range starting at initProgress.
 */
package com.zentelor.chancellor.activities.delegate.progress

import com.zentelor.chancellor.activities.BaseActivity

abstract class ProgressAdapter(val mContext: BaseActivity, private val initProgress: Int = 0, val percentage: Float = 1f) {
    companion object {
        /**
         * A single shared slot, so setting it replaces any earlier adapter.
         */
        var currentAdapter: ProgressAdapter? = null
    }
    var tasks = mutableListOf<ProgressTask>()
    var successCallback: (() -> Unit)? = null

    /**
     * The task is only configured by setup here and is not added to tasks.
     */
    fun createTask(name: String = "task", setup: (ProgressTask) -> Unit): ProgressTask {
        val pTask = ProgressTask(name, initProgress, percentage)
        setup(pTask)
        return pTask
    }
}
