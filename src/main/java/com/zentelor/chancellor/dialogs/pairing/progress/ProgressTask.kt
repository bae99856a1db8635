/*
 * Holds one step's progress, status text and result, plus a suspendable execute action that
 * receives a callback for reporting updates.
 */
package com.zentelor.chancellor.dialogs.pairing.progress

import com.zentelor.chancellor.model.FWResult

class ProgressTask (
    val startProgress: Int = 0,
    val endProgress: Int = 100,
) {
    /**
     * Expected as 0..100. With range 80..100, a value of 80 gives 80*20/100+80 = 96.
     */
    var relativeProgress: Int = 0
    // Maps the task's 0..100 progress onto the start..end range
    val absoluteProgress: Int
        get() { return this.relativeProgress * (this.endProgress - this.startProgress) / 100 + this.startProgress }

    var errorCallback: (() -> Unit)? = null
    var result: FWResult? = null
    var message: String = ""

    var debugMessage: String = ""
    var version: String = ""

    var execute: (suspend (() -> Unit) -> Unit)? = null
}
