/*
 * Triggers the dialog's doSave with the success callback it was built with.
 */
package com.zentelor.chancellor.dialogs.rules

class SaveRuleConfirm1(
    private val dialog: EditRuleDialog,
    private val successCallback: () -> Unit
) : () -> Unit {
    override fun invoke() { dialog.doSave(successCallback) }
}
