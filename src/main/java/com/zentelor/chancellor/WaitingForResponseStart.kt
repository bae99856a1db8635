/*
 * Shows a busy indicator on the activity: a plain waiting dialog when the message is null or
 * empty, or a loading dialog with the message otherwise. Each branch dismisses and clears the
 * other dialog first, so only one of them is open, and both branches reuse an existing instance.
 * Any exception is logged instead of thrown.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.dialogs.LoadingDialog
import com.zentelor.chancellor.dialogs.WaitingDialog
import com.orhanobut.logger.Logger

suspend fun waitingForResponseStart(activity: BaseActivity, message: String?) {
    try {
        if (message.isNullOrEmpty()) {
            activity.loadingDialog?.let {
                it.dismiss()
            }
            activity.loadingDialog = null

            activity.waitingDialog.let {
                if (it == null) {
                    activity.waitingDialog = WaitingDialog(activity)
                }
                activity.waitingDialog?.show()
            }
        } else {
            activity.waitingDialog?.let {
                it.dismiss()
            }
            activity.waitingDialog = null

            activity.loadingDialog.let {
                if (it == null) {
                    activity.loadingDialog = LoadingDialog(activity, message)
                } else {
                    // An existing loading dialog gets the new text instead of being recreated.
                    it.setMessage(message)
                }
                activity.loadingDialog?.let {
                    // Only a dialog that is not yet visible is shown.
                    if (!it.isShowing) {
                        it.show()
                    }
                }
            }
        }
    } catch (ex: Exception) {
        Logger.e("$ex")
    }
}
