/*
 * Shows one busy indicator: a WaitingDialog for a null or empty message, else a LoadingDialog with
 * the text. The other dialog is dismissed and cleared, and an existing one is reused.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.dialogs.LoadingDialog
import com.zentelor.chancellor.dialogs.WaitingDialog
import com.orhanobut.logger.Logger
import com.zentelor.chancellor.BaseActivity

internal fun BaseActivity.waitingForResponseStart(message: String?) {
    try {
        if (message.isNullOrEmpty()) {
            // show waiting dialog without message
            loadingDialog?.dismiss()
            loadingDialog = null

            if (waitingDialog == null) {
                waitingDialog = WaitingDialog(this)
            }
            waitingDialog?.show()
        } else {
            // show loading with message
            waitingDialog?.dismiss()
            waitingDialog = null

            if (loadingDialog == null) {
                loadingDialog = LoadingDialog(this, message)
            } else {
                loadingDialog?.setMessage(message)
            }

            // Repeated calls only update the text of an already visible dialog.
            if (loadingDialog?.isShowing == false) {
                loadingDialog?.show()
            }
        }
    } catch (e: Exception) {
        // Dialog errors are logged, never thrown to the caller.
        Logger.e(e.toString())
    }
}
