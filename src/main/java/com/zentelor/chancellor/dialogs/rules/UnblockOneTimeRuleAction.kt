/*
 * Builds a click callback that starts the waiting indicator, logs a category-specific analytics
 * event, then launches unblockOneTimeRule on the main coroutine, which ends that indicator.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWPolicyRules

fun unblockOneTimeRuleAction(
    category: String,
    dialog: RuleShortcutDialog,
    pageTitle: String,
    rule: FWPolicyRules.FWPolicyRule
): () -> Unit = {
    DialogUtil.waitingForResponseStart()
    AnalyticsHelper.recordEvent("DeviceControl", "device_shortcut_click_update_$category", "")
    CoroutinesUtil.coroutineMain {
        unblockOneTimeRule(dialog, pageTitle, rule)
    }
}
