/*
 * Starts extending a policy rule once the user confirms. It finds the rule tied to the category,
 * shows a waiting indicator, records a click event, then starts ExtendRuleExtendPolicy through
 * CoroutinesUtil.coroutineIO.
 */
package com.zentelor.chancellor.view

import android.view.View
import com.zentelor.chancellor.dialogs.devices.DeviceCommandDialog
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.RuleQuickControlUtil

class ExtendRuleConfirmCallback(private val box: FWBox, private val policyStatus: FWPolicyStatus, private val category: String, private val view: DeviceControlShortcutView, private val clickedView: View) :
    () -> Unit {
        override fun invoke() {
            val policyRules = box.mPolicyRules
            val targetRelatedPolicyRule = RuleQuickControlUtil.getRelatedPolicyRule(box, policyStatus, policyRules, category)
            // When no related rule is found, nothing happens: no waiting indicator, no analytics
            // and no request.
            targetRelatedPolicyRule?.let {
                DialogUtil.waitingForResponseStart()
                AnalyticsHelper.recordClick(DeviceCommandDialog::class.java, "extend_$category")
                // ExtendRuleShowResult ends the waiting indicator started here; the extend task
                // schedules it after the request returns.
                CoroutinesUtil.coroutineIO(
                    ExtendRuleExtendPolicy(box, targetRelatedPolicyRule, view, clickedView, policyRules, category)
                )
            }
        }
}
