/*
 * Fills a favourites row for a policy rule and turns its switch into pause and resume. Tapping the
 * row opens the rule editor. Switching a rule off when it has no expiry opens the pause dialog
 * instead of sending a request. Otherwise the change is sent through FWPolicyApi on the IO context
 * while a waiting indicator shows. On success the current box's rules and cache are updated, and
 * on failure the switch is set back. A FWPolicyChangedEvent is posted after each request so
 * listeners can refresh.
 */
package com.zentelor.chancellor.extensions

import android.content.Context
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.ItemFavItemRuleBinding
import com.zentelor.chancellor.dialogs.rules.EditRuleDialog
import com.zentelor.chancellor.dialogs.rules.PauseRuleDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FavItem
import org.greenrobot.eventbus.EventBus

fun ItemFavItemRuleBinding.initView(context: Context, box: FWBox, favItem: FavItem) {
    val rule = favItem.data as FWPolicyRules.FWPolicyRule
    headIcon.setImageResource(rule.getActionIcon())
    title.text = rule.actionTitle + " - " + rule.getTitle(box)
    subtitle.text = rule.getApplyTo(box)
    subtitle2.text = rule.getMessage2(box, false, false)

    container.setSafeOnClickListener {
        EditRuleDialog(context, rule, null) {
            EventBus.getDefault().post(FWPolicyChangedEvent())
        }.show()
    }

    // A rule counts as paused only when it is disabled and its idle timestamp is valid for the box
    // group. For example, a rule with enabled=false whose idle time is not valid gives
    // isPaused=false, so the icon is not greyed and the switch shows on.
    val isPaused = !rule.enabled && rule.idleTsValid(box.group)
    if (isPaused) {
        headIcon.setColorFilter(ColorUtil.getColorByResourceId(context, R.color.text_description))
    } else {
        headIcon.clearColorFilter()
    }

    // The state is set without firing an event, and before the listener is attached, so binding
    // the row never sends a request.
    settingSwitch.setCheckedImmediatelyNoEvent(!isPaused)
    settingSwitch.setOnCheckedChangeListener { _, isChecked ->
        if (!isChecked && rule.expire == 0L) {
            // The pause dialog takes over here; no request is sent and the switch is not set back
            // in this path.
            PauseRuleDialog(context, rule, FWBoxHomeActivity::class.java).show()
            return@setOnCheckedChangeListener
        }
        CoroutinesUtil.coroutineMain {
            DialogUtil.waitingForResponseStart()
            // The analytics event and the API call both run on the IO context, and the result
            // returns to the main coroutine.
            val fwResult = CoroutinesUtil.withContextIO {
                AnalyticsHelper.recordEvent(FWBoxHomeActivity::class.java,
                    if (isChecked) "main_screen_rule_resume" else "main_screen_rule_pause")
                FWPolicyApi.pauseResumeRuleAsync(box.group, rule, isChecked, 0L)
            }
            DialogUtil.waitingForResponseDone()
            // The rule cache of the manager's current box is updated, not that of the box passed
            // in; the !! throws if no box is current.
            val currentBox = FWBoxManager.getInstance().currentBox!!
            // A valid batch result without a "data" key counts as a failure. The switch goes back
            // to its previous position and the error is shown.
            if (fwResult.isBatchValid()) {
                if (fwResult.asJSON().has("data")) {
                    currentBox.mPolicyRules.updateFromResult(fwResult)
                    currentBox.updateRulesCache()
                    if (isChecked) {
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.policy_rule_resume_success))
                    } else {
                        DialogUtil.showMessage(LocalizationUtil.getString(R.string.policy_rule_pause_success))
                    }
                } else {
                    settingSwitch.setCheckedImmediatelyNoEvent(!isChecked)
                    DialogUtil.showErrorMessage(fwResult)
                }
            } else if (fwResult.errorMessage.contains("Policy already exists", true)) {
                // An error containing "Policy already exists", matched ignoring case, is handled
                // like a success: the rules are updated from the result and the success message is
                // shown.
                currentBox.mPolicyRules.updateFromResult(fwResult)
                currentBox.updateRulesCache()
                if (isChecked) {
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.policy_rule_resume_success))
                } else {
                    DialogUtil.showMessage(LocalizationUtil.getString(R.string.policy_rule_pause_success))
                }
            } else {
                // Any other failure reverses the toggle without firing the listener, so no second
                // request is sent.
                settingSwitch.setCheckedImmediatelyNoEvent(!isChecked)
                DialogUtil.showErrorMessage(fwResult)
            }
            // This runs after all three branches, so listeners refresh even after a failed
            // request.
            EventBus.getDefault().post(FWPolicyChangedEvent())
        }
    }
}
