/*
 * Carries one step's messages, result and suspendable work, and converts the step's relative
 * progress into an overall value offset by initProgress.
 */
package com.zentelor.chancellor.activities.delegate.progress

import com.zentelor.chancellor.model.FWResult

class ProgressTask (val name: String = "task", val initProgress: Int = 0, val percentage: Float = 1f) {
    var message: String? = null
    var debugMessage: String? = null
    var relativeProgress = 0
    /**
     * Scales, then truncates. For example, relativeProgress 50, percentage 0.4 and initProgress 20
     * give 20 + 20 = 40.
     */
    val absoluteProgress: Int
           get() {
               return (relativeProgress * percentage).toInt() + initProgress
           }
    /**
     * The work receives a callback that takes a ProgressTask, which it can call to report
     * progress.
     */
    var execute: (suspend ((ProgressTask) -> Unit) -> Unit)? = null
    var result: FWResult? = null
    var errorCallback: (() -> Unit)? = null
    var version = ""
}
