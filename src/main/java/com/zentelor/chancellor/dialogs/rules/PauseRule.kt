/*
 * Refreshes the dialog's shortcut time, then sends a pause/resume request with flag true for the
 * dialog's current rule.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.model.FWResult

suspend fun pauseRule(dialog: RuleShortcutDialog): FWResult {
    dialog.updateShortcutTimeAsync()
    return FWPolicyApi.pauseResumeRuleAsync(dialog.fwBox.group, dialog.policyStatus.rule!!, true)
}
