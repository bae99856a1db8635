/*
 * Sends the rule's pause/resume request on an IO context, ends the waiting indicator, then either
 * refreshes the box's rules, broadcasts a policy-changed event and confirms, or shows the error.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWPolicyRules

import org.greenrobot.eventbus.EventBus

suspend fun resumeRule(
    dialog: RuleShortcutDialog,
    rule: FWPolicyRules.FWPolicyRule?,
    pageTitle: String
) {
    val result = CoroutinesUtil.withContextIO { pauseRule(dialog) }
    DialogUtil.waitingForResponseDone()
    if (result.isBatchValid()) {
        dialog.fwBox.mPolicyRules.updateFromResult(result)
        EventBus.getDefault().post(FWPolicyChangedEvent())
        // A null rule, or one that is not an app block, gets the plain block message.
        if (rule != null && rule.isAppBlock()) {
            DialogUtil.showMessage("$pageTitle time limit resumed.")
        } else {
            DialogUtil.showMessage("$pageTitle block resumed.")
        }
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
