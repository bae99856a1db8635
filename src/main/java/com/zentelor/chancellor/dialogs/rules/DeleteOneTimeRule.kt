/*
 * Refreshes the dialog's shortcut time, then deletes the given rule from the dialog box's group
 * and returns that API result.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWResult

suspend fun deleteOneTimeRule(dialog: RuleShortcutDialog, rule: FWPolicyRules.FWPolicyRule): FWResult {
    dialog.updateShortcutTimeAsync()
    return FWPolicyApi.deletePolicyAsync(dialog.fwBox.group, rule)
}
