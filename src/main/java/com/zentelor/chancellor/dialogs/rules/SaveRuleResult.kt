/*
 * Saves the dialog's block rule to the box and returns the result, recording an analytics event
 * when a new app-block rule is added.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.FWResult

suspend fun saveRuleResult(dialog: EditRuleDialog): FWResult {
    if (dialog.rule == null && dialog.blockRule.action == RuleAction.APP_BLOCK.value) {
        AnalyticsHelper.recordEvent(EditRuleDialog::class.java, "add_time_limit_rule")
    }

    return dialog.blockRule.saveAsync(dialog.fwBox)
}
