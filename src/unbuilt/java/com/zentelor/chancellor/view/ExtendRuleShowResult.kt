/*
 * Handles the extend result, and always ends the waiting indicator first. A valid batch result
 * gives haptic feedback, merges into the policy rules, refreshes the view, fires its callback and
 * shows a success message; any other result shows an error.
 */
package com.zentelor.chancellor.view

import android.view.HapticFeedbackConstants
import android.view.View
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.DialogUtil
import kotlinx.coroutines.CoroutineScope

class ExtendRuleShowResult(private val result: FWResult, private val clickedView: View, private val policyRules: FWPolicyRules, private val view: DeviceControlShortcutView, private val category: String) :
    suspend CoroutineScope.() -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // Called before the branch so the indicator clears on both success and failure.
            DialogUtil.waitingForResponseDone()

            if (result.isBatchValid()) {
                clickedView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

                policyRules.updateFromResult(result)

                view.updateView()

                view.callback?.invoke()

                // For example, a resource key of abc gives the message id
                // device_control_abc_pause_success.
                val prefix = "device_control_" + view.getHostPolicyResourceKey(category)
                view.showMessageByResourceId(prefix + "_pause_success")
            } else {
                DialogUtil.showErrorMessage(result)
            }

        }
}
