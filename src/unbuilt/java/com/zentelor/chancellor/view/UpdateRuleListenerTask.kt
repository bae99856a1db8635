/*
 * Replaces an existing policy rule by deleting the old one and then creating a new one for the
 * category, run as a coroutine block. If the delete fails, it stops and shows the error. If the
 * create succeeds, it gives haptic feedback, merges the result into policyRules and schedules
 * UpdateRulePauseTask through coroutineMain.
 */
package com.zentelor.chancellor.view

import android.view.HapticFeedbackConstants
import android.view.View

import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.RuleQuickControlUtil

import kotlinx.coroutines.CoroutineScope

class UpdateRuleListenerTask(private val box: FWBox, private val oldRule: FWPolicyRules.FWPolicyRule,
                             private val shortcutView: DeviceControlShortcutView,
                             private val category: String, private val view: View,
                             private val policyRules: FWPolicyRules
)
    : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
// delete the old rule
        val deleteResult = FWPolicyApi.deletePolicyAsync(box.group, oldRule)
        // Returning here means no new rule is created while the old one is still in place.
        if (!deleteResult.isBatchValid()) {
            DialogUtil.waitingForResponseDone()
            DialogUtil.showErrorMessage(deleteResult)
            return
        }

        val deviceGroup = RuleQuickControlUtil.getDeviceGroup(shortcutView.mItem)
        // The new rule goes to the item's device group when RuleQuickControlUtil finds one,
        // otherwise to the item itself.
        val createResult =
            deviceGroup?.let { FWHostApi.createPolicyAsync(box, it, category) }
                ?: FWHostApi.createPolicyAsync(box, shortcutView.mItem, category)
        shortcutView.addToRecentFavItem(box)
        DialogUtil.waitingForResponseDone()
        if (createResult.isValid()) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            policyRules.updateFromResult(createResult)
            // The view refresh and the success message are scheduled only after policyRules
            // already holds the new rule.
            CoroutinesUtil.coroutineMain(UpdateRulePauseTask(shortcutView, category))
        } else {
            DialogUtil.waitingForResponseDone()
            DialogUtil.showErrorMessage(createResult)
        }

        // update the policy rules from the delete result
        policyRules.updateFromResult(deleteResult)
    }
}
