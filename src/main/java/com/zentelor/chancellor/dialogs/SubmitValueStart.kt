/*
 * Starts the waiting indicator on the calling thread, then runs the domain suffix submission on an
 * IO coroutine, which ends that indicator.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

class SubmitValueStart(val value: String, val dialog: EditValueDialog) {
    operator fun invoke() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            SubmitValueIoTask(value, dialog).run()
        }
    }
}
