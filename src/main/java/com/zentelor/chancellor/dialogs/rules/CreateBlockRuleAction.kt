/*
 * Records the block-button analytics event and updates the dialog's shortcut time. It then has
 * RuleShortcutHelper create a rule from the dialog's box, its policy status and the given expire,
 * and returns the resulting FWResult to the caller.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.RuleShortcutHelper
import com.zentelor.chancellor.model.FWResult

class CreateBlockRuleAction(
    private val dialog: RuleShortcutDialog,
    private val expire: Long
) {

    suspend fun run(): FWResult {
        // The name depends on isHomePage; true gives "dynamic_btn_block_rule".
        val actionBtn = if (dialog.isHomePage) "dynamic_btn_block_rule" else "action_btn_block_rule"
        AnalyticsHelper.recordEvent(RuleShortcutDialog::class.java, actionBtn)
        dialog.updateShortcutTimeAsync()
        return RuleShortcutHelper.createRuleAsync(dialog.fwBox, dialog.policyStatus, expire)
    }

}
