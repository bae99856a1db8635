package com.zentelor.chancellor.dialogs.features

/**
 * Callback for auto-dismiss when test tool loses focus
 */
internal class DismissOnFocusLoss(private val dialog: WiFiTestDialog) : () -> Unit {
    override fun invoke() {
        // Closes the dialog directly; no feedback is sent here.
        dialog.dismiss()
    }
}
