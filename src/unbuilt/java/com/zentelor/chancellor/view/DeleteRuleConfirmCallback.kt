/*
 * Confirms removing the rule that pauses one category on a given box. If a related policy rule is
 * found, it records an analytics click, shows a waiting indicator and deletes that policy on an IO
 * coroutine. The main block clears the indicator. On a valid result it merges the result into the
 * box's rules, refreshes the view, fires its callback, adds the item to recent favourites and
 * shows a resume message; otherwise it shows the error.
 */
package com.zentelor.chancellor.view

import android.view.HapticFeedbackConstants
import android.view.View

import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.dialogs.devices.DeviceCommandDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyStatus
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.RuleQuickControlUtil

internal class DeleteRuleConfirmCallback(
    private val box: FWBox,
    private val policyStatus: FWPolicyStatus,
    private val category: String,
    private val anchorView: View,
    private val shortcutView: DeviceControlShortcutView
) : () -> Unit {

    override fun invoke() {
        val rules = box.mPolicyRules
        // A null lookup makes the whole callback do nothing, with no indicator, request or
        // message.
        RuleQuickControlUtil.getRelatedPolicyRule(box, policyStatus, rules, category)?.also {
            AnalyticsHelper.recordClick(DeviceCommandDialog::class.java, "delete_${category}")
            DialogUtil.waitingForResponseStart(null)
            CoroutinesUtil.coroutineIO {
                val result = FWPolicyApi.deletePolicyAsync(box.group, it)
                CoroutinesUtil.coroutineMain {
                    DialogUtil.waitingForResponseDone()
                    if (result.isValid()) {
                        anchorView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                        rules.updateFromResult(result)
                        shortcutView.updateView()
                        shortcutView.callback?.invoke()
                        shortcutView.addToRecentFavItem(box)
                        val policyStatusKey = shortcutView.getHostPolicyResourceKey(category)
                        shortcutView.showMessageByResourceId("device_control_${policyStatusKey}_resume_1hour_success")
                        // Returning here skips the error message below, so the valid and invalid
                        // paths never both run.
                        return@coroutineMain
                    }
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }
}
