/*
 * Passes an item picked as a rule target straight to the dialog's setApplyTo.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.model.IFWPolicyHolder

class ApplyToSetter(
    private val dialog: EditRuleDialog
) : (IFWPolicyHolder) -> Unit {
    override fun invoke(item: IFWPolicyHolder) { dialog.setApplyTo(item) }
}
