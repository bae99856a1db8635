/*
 * Closes the dialog when its rule no longer appears among the box's valid normal rules, matching
 * by rule ID.
 */
package com.zentelor.chancellor.dialogs.rules

class DismissIfRuleRemoved(
    private val dialog: EditRuleDialog
) : () -> Unit {
    override fun invoke() {
        val allRules = dialog.fwBox.mPolicyRules
        var found = false
        // dialog.rule must be non-null here, or the !! check throws.
        for (aRule in allRules.validNormalRules(dialog.fwBox, false)) {
            if (aRule.id == dialog.rule!!.id) {
                found = true
                break
            }
        }

        if (!found) {
            dialog.dismiss()   // rule is no longer valid
        }
    }
}
