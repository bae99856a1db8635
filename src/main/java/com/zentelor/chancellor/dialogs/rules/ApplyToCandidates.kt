/*
 * Supplies the items a rule can apply to, chosen by the dialog's current rule action at each call.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.model.IFWPolicyHolder

class ApplyToCandidates(
    private val dialog: EditRuleDialog
) : () -> Collection<IFWPolicyHolder> {
    override fun invoke(): Collection<IFWPolicyHolder> =
        if (dialog.blockRule.action == RuleAction.APP_BLOCK.value)
            dialog.fwBox.userTags.values
        else
            dialog.fwBox.getSelectableItems(null)
}
