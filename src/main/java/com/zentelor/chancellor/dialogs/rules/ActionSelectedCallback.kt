/*
 * Applies an action picked in the list to the dialog's rule and resets any fields the new action
 * cannot keep. ALLOW and BLOCK get their own branches, and any other action is handled as app
 * block. Each branch sets the domain mode, direction, target, apply-to, schedule and tips text as
 * that action needs. The UI is then refreshed on the main coroutine.
 */
package com.zentelor.chancellor.dialogs.rules

import android.view.View
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IBlockDomainMode
import com.zentelor.chancellor.model.Schedule
import com.zentelor.chancellor.model.TargetAppData

internal class ActionSelectedCallback(private val supportedActions: List<RuleAction>, private val dialog: EditRuleDialog): (Int, ()->Unit) -> Unit {
    override fun invoke(position: Int, callback: () -> Unit) {
        val selectedAction = supportedActions[position]
        val originalAction = dialog.blockRule.action
        // The enum's value is compared with the stored action value. Re-selecting the current
        // action returns before any change or UI refresh.
        if (selectedAction.value == originalAction) return // no change
        if (selectedAction == RuleAction.ALLOW) {
            if (dialog.blockRule.action == RuleAction.APP_BLOCK.value) {
                // Leaving app block replaces the schedule with a fresh Schedule.
                dialog.blockRule.schedule = Schedule()
            }
            // allow type
            dialog.blockRule.action = RuleAction.ALLOW.value
            (dialog.blockRule.targetValue as? IBlockDomainMode)?.mode =
                BlockDomainMode.Default

            // change direction to outgoing
            if (!dialog.blockRule.isRuleDefaultWithDirection() && dialog.blockRule.localPort == null) {
                dialog.blockRule.direction = InternetDirection.Outgoing
            }
            dialog.binding.tipsActions.visibility = View.GONE
        } else if (selectedAction == RuleAction.BLOCK) {
            // block type
            if (dialog.blockRule.action == RuleAction.ALLOW.value) {
                (dialog.blockRule.targetValue as? IBlockDomainMode)?.mode =
                    if (dialog.blockRule.target == RuleTargetType.TARGET_INTERNET) {
                        BlockDomainMode.Default
                    } else { // app/category
                        dialog.fwBox.defaultBlockDomainMode
                    }
            } else if (dialog.blockRule.action == RuleAction.APP_BLOCK.value) {
                dialog.blockRule.schedule = Schedule()
            }

            dialog.blockRule.action = RuleAction.BLOCK.value

            // If the box has this feature, the direction becomes Bidirectional unless the rule is
            // default-with-direction. If it lacks the feature, the direction is set to
            // Bidirectional unconditionally.
            if (dialog.fwBox.hasFeature("multiple_network_interfaces")) {
                // change direction to both
                if (!dialog.blockRule.isRuleDefaultWithDirection()) {
                    dialog.blockRule.direction = InternetDirection.Bidirectional
                }
            } else {
                // only bidirectional available
                dialog.blockRule.direction = InternetDirection.Bidirectional
            }

            // check if intact on block
            if (dialog.blockRule.targetValue is TargetAppData &&
                dialog.blockRule.getTargetListItem(dialog.fwBox.gid, (dialog.blockRule.targetValue as TargetAppData).appName) == null) {
                // remove intact items
                dialog.blockRule.target = null
                dialog.blockRule.targetValue = null
            }
            dialog.binding.tipsActions.visibility = View.GONE
        } else {
            // app block type
            dialog.blockRule.action = RuleAction.APP_BLOCK.value

            // remove intact target
            if (dialog.blockRule.target == RuleTargetType.TARGET_APP) {
                val targetApp = dialog.blockRule.targetValue as? TargetAppData
                // An app target survives only if its app name appears in timeUsageApps. A null or
                // non-app value is cleared.
                if (targetApp == null ||
                    OnlineConfigManager.instance.timeUsageApps.find { it.app == targetApp.appName } == null) {
                    dialog.blockRule.target = null
                    dialog.blockRule.targetValue = null
                }
            } else { // clear target
                // Any target that is not an app is cleared.
                dialog.blockRule.target = null
                dialog.blockRule.targetValue = null
            }

            // remove portApp
            dialog.blockRule.localPort = null
            // remove intact applyTo
            if (dialog.blockRule.applyToItem is FWTag) {
                if (!(dialog.blockRule.applyToItem as FWTag).isUser) {
                    dialog.blockRule.clearApplyTo()
                }
            } else {
                dialog.blockRule.clearApplyTo()
            }
            // clear schedule
            dialog.blockRule.schedule = Schedule()

            dialog.binding.tipsActions.visibility = View.VISIBLE
            dialog.binding.tipsActions.text = "Limit user's activity time on certain apps. When the limit is reached, traffic to the app will be blocked."

        }
        // The target, apply-to, direction and schedule views are redrawn before checkSaveButton
        // runs against the updated rule.
        CoroutinesUtil.coroutineMain {
            dialog.updateTargetUI()
            dialog.updateApplyToUI()
            dialog.updateDirectionUI()
            dialog.updateScheduleUI()
            dialog.checkSaveButton()
        }
    }
}
