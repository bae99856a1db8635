package com.zentelor.chancellor.dialogs.features

/**
 * Callback for dismissing after connection failure
 */
internal class DismissAfterError(private val dialog: WiFiTestDialog) : () -> Unit {
    override fun invoke() {
        // Invoked when the user confirms the connection error.
        dialog.dismiss()
    }
}
