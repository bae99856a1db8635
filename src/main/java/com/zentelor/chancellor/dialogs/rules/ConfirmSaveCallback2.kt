/*
 * When invoked, hands the optional success callback to the dialog's doSave unchanged.
 */
package com.zentelor.chancellor.dialogs.rules

private class ConfirmSaveCallback2(
    private val dialog: EditRuleDialog,
    private val successCallback: (() -> Unit)?,
) : () -> Unit {
    override fun invoke() {
        dialog.doSave(successCallback)
    }
}
