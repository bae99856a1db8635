/*
 * Refreshes the dialog's submit button state when invoked, for use as a callback.
 */
package com.zentelor.chancellor.dialogs.network

internal class UpdateSubmitAction(private val dialog: TriplePlayDialog) :
    () -> Unit {
    override fun invoke() {
        dialog.updateSubmitButton()
    }
}
