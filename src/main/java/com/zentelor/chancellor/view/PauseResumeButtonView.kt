/*
 * Provides a button that pauses or resumes a firewall policy rule; its label and click action are
 * fixed by the rule's paused state when initView runs. A click either opens a duration dialog or
 * sends the change in the background behind a waiting indicator. It then merges the reply into the
 * current box's cached rules, shows a message and posts a policy-changed event.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.dialogs.rules.PauseRuleDialog
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import org.greenrobot.eventbus.EventBus

class PauseResumeButtonView constructor(context: Context, attrs: AttributeSet?) :
    ButtonItemView(context, attrs) {

    fun initView(context: Context, box: FWBox, rule: FWPolicyRules.FWPolicyRule, source: Class<*>) {
        // A rule counts as paused only when it is disabled and its idle timestamp is valid for the
        // box's group; the click listener keeps this value, so a state change needs another
        // initView call.
        val isPaused = !rule.enabled && rule.idleTsValid(box.group)

        if (isPaused)
            setKeyText(LocalizationUtil.getString(if (rule.action == "route") R.string.policy_route_resume else R.string.policy_rule_resume))
        else
            setKeyText(LocalizationUtil.getString(if (rule.action == "route") R.string.policy_route_pause else R.string.policy_rule_pause))

        setClickListener {
            // Pausing a rule without expiry lets the user pick a pause duration first
            if (!isPaused && rule.expire == 0L && !arrayOf("route", "snat").contains(rule.action)) {
                // For example, an enabled rule with expire 0 whose action is neither route nor
                // snat opens the dialog, while a route rule with expire 0 goes straight to the
                // request below.
                PauseRuleDialog(context, rule, source).show()
                return@setClickListener
            }

            CoroutinesUtil.coroutineMain {
                DialogUtil.waitingForResponseStart()

                val res = CoroutinesUtil.withContextIO {
                    // Only app-block rules are recorded to analytics, with an event named by
                    // whether this click resumes or pauses.
                    if (rule.action == RuleAction.APP_BLOCK.value) {
                        AnalyticsHelper.recordEvent(
                            source,
                            if (isPaused) "resume_time_limit_rule" else "pause_time_limit_rule"
                        )
                    }
                    val target = box.group
                    FWPolicyApi.pauseResumeRuleAsync(target, rule, isPaused , 0)
                }

                DialogUtil.waitingForResponseDone()
                // Results are merged into the manager's current box, not the box passed to
                // initView.
                val currentBox = FWBoxManager.instance.currentBox!!

                val dataType = if (rule.action == "route") "Route" else "Rule"
                if (res.isBatchValid()) {
                    // A valid reply still counts as a failure unless its JSON holds a data field.
                    if (res.asJSON().has("data")) {
                        currentBox.mPolicyRules.updateFromResult(res)
                        currentBox.updateRulesCache()

                        if (isPaused) {
                            // isPaused is the state before the click, so a rule that was paused
                            // now reads as resumed.
                            DialogUtil.showMessage("$dataType resumed.")
                        } else {
                            DialogUtil.showMessage("$dataType paused.")
                        }
                    } else {
                        DialogUtil.showErrorMessage(res)
                    }
                } else if (res.errorMessage.contains("Policy already exists", true)) {
                    // An existing policy is treated as a successful change
                    currentBox.mPolicyRules.updateFromResult(res)
                    currentBox.updateRulesCache()

                    if (isPaused) {
                        DialogUtil.showMessage("$dataType resumed.")
                    } else {
                        DialogUtil.showMessage("$dataType paused.")
                    }
                } else {
                    DialogUtil.showErrorMessage(res)
                }

                // Posted after every outcome, errors included.
                EventBus.getDefault().post(FWPolicyChangedEvent())
            }
        }
    }
}
