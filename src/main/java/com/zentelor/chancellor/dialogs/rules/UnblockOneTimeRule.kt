/*
 * Deletes a one-time rule on an IO context and ends the waiting indicator; a valid result updates
 * the box's rules, posts FWPolicyChangedEvent and shows an unblocked message, otherwise the error
 * is shown.
 */
package com.zentelor.chancellor.dialogs.rules

import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWPolicyRules

import org.greenrobot.eventbus.EventBus

suspend fun unblockOneTimeRule(dialog: RuleShortcutDialog, pageTitle: String, rule: FWPolicyRules.FWPolicyRule) {
    val result = CoroutinesUtil.withContextIO { deleteOneTimeRule(dialog, rule) }
    DialogUtil.waitingForResponseDone()
    if (result.isValid) {
        dialog.fwBox.mPolicyRules.updateFromResult(result)
        EventBus.getDefault().post(FWPolicyChangedEvent())
        DialogUtil.showMessage("$pageTitle unblocked.")
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
