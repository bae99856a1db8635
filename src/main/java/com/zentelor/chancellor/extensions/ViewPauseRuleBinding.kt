/*
 * Wires up the rule-pause sheet so that each button works out a pause end time in epoch seconds
 * and sends it through `save`. `initView` sets the labels and click listeners. The fixed buttons
 * pass now plus 1800, now plus 3600, or 0; the last-custom button rebuilds the user's previous
 * choice from `SP`; the For and Until buttons open `PauseRuleCustomDialog`, which hands back a
 * timestamp and a callback. `save` runs the family, global, group and network warnings in that
 * order before `doSave`. `doSave` calls the pause API on the IO context, then on main updates the
 * current box's rule cache, shows a message and posts `FWPolicyChangedEvent`.
 */
package com.zentelor.chancellor.extensions

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWPolicyChangedEvent
import com.zentelor.chancellor.databinding.ViewPauseRuleBinding
import com.zentelor.chancellor.dialogs.rules.PauseRuleCustomDialog
import com.zentelor.chancellor.dialogs.rules.PauseRuleDialog
import com.zentelor.chancellor.dialogs.rules.RuleShortcutDialog
import com.zentelor.chancellor.enums.CustomTimeType
import com.zentelor.chancellor.enums.RuleAction
import com.zentelor.chancellor.helpers.AclUtil
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.RuleShortcutHelper
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyRules
import com.zentelor.chancellor.model.FWPolicyStatus2
import com.zentelor.chancellor.model.Schedule
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

/**
 * Without a policy status the message can only tell a route from a rule by the raw action string;
 * with a status it uses the policy title, and app-block rules are worded as time limits rather
 * than blocks.
 */
private fun showSuccess(
    status: FWPolicyStatus2?,
    rule: FWPolicyRules.FWPolicyRule,
    context: Context,
    box: FWBox,
) {
    if (status == null) {
        DialogUtil.showMessage(
            "${
                if (rule.action == "route") {
                    "Route"
                } else {
                    "Rule"
                }
            } paused."
        )
    } else {
        val name = status.getPolicyTitle(context, box)
        if (rule.isAppBlock()) {
            DialogUtil.showMessage("$name time limit paused.")
        } else {
            DialogUtil.showMessage("$name block paused.")
        }
    }
}

/**
 * Performs the pause request and applies its result; it is reached only from `save`, either
 * directly or through a warning helper's continuation lambda.
 */
private fun doSave(
    rule: FWPolicyRules.FWPolicyRule,
    sourceClass: Class<*>,
    fromRuleShortcutDialog: Boolean,
    box: FWBox,
    status: FWPolicyStatus2?,
    context: Context,
    ts: Long,
    callback: () -> Unit
) {
    // The outer coroutine runs on main so the waiting and message dialogs touch the UI thread,
    // while only the analytics and the network call run inside the IO block.
    CoroutinesUtil.coroutineMain {
        DialogUtil.waitingForResponseStart()
        val res = CoroutinesUtil.withContextIO {
            if (rule.action == RuleAction.APP_BLOCK.value) {
                AnalyticsHelper.recordEvent(
                    sourceClass,
                    "pause_time_limit_rule"
                )
            }
            // Shortcut-dialog pauses are logged under `RuleShortcutDialog`, with the event name
            // chosen by whether the source is `FWBoxHomeActivity`; outside the shortcut dialog,
            // only the home screen logs an event.
            if (fromRuleShortcutDialog) {
                AnalyticsHelper.recordEvent(
                    RuleShortcutDialog::class.java,
                    if (sourceClass.simpleName == "FWBoxHomeActivity") "dynamic_btn_pause_rule" else "action_btn_pause_rule"
                )
            } else if (sourceClass.simpleName == "FWBoxHomeActivity") {
                AnalyticsHelper.recordEvent(
                    sourceClass,
                    "main_screen_rule_pause"
                )
            }
            // The result of this call becomes `res`; `ts` is the pause end in epoch seconds, or 0
            // when it comes from the always button.
            FWPolicyApi.pauseResumeRuleAsync(
                box.group,
                rule,
                false,
                ts
            )
        }
        DialogUtil.waitingForResponseDone()
        // The cache update goes to the manager's current box, not to the `box` argument, and `!!`
        // throws if no current box is set.
        val currentBox = FWBoxManager.getInstance().currentBox!!
        if (res.isBatchValid()) {
            val json = res.asJSON()
            // A batch-valid response still counts as an error unless its JSON carries a data
            // field.
            if (json.has("data")) {
                currentBox.mPolicyRules.updateFromResult(res)
                currentBox.updateRulesCache()
                showSuccess(
                    status, rule, context, box
                )
                callback()
            } else {
                DialogUtil.showErrorMessage(res)
            }
        } else {
            // An error whose message contains "Policy already exists", in any letter case, is
            // handled exactly like a success.
            if (res.errorMessage.contains("Policy already exists", ignoreCase = true)) {
                currentBox.mPolicyRules.updateFromResult(res)
                currentBox.updateRulesCache()
                showSuccess(
                    status, rule, context, box
                )
                callback()
            } else {
                DialogUtil.showErrorMessage(res)
            }
        }
        // Posted after every outcome, success or error, so listeners refresh either way.
        EventBus.getDefault().post(FWPolicyChangedEvent())
    }
}

/**
 * Each warning helper is taken to return true when it shows a warning. The chain then stops here,
 * and only the lambda handed to that helper can lead on to `doSave`. With a null status every
 * check short-circuits and `doSave` runs at once. `callback` defaults to a no-op for the fixed
 * buttons.
 */
private fun save(
    status: FWPolicyStatus2?,
    context: Context,
    box: FWBox,
    dismiss: () -> Unit,
    rule: FWPolicyRules.FWPolicyRule,
    sourceClass: Class<*>,
    fromRuleShortcutDialog: Boolean,
    ts: Long,
    callback: () -> Unit = { }
) {
    // The family warning gets `dismiss` rather than a save lambda, so when it shows, this chain
    // never reaches `doSave`.
    if (status == null || !RuleShortcutHelper.showFamilyRuleWarning(context, box, status, dismiss)) {
        if (status == null || !RuleShortcutHelper.showGlobalPauseWarning(context, box, status) { doSave(
                rule,
                sourceClass,
                fromRuleShortcutDialog,
                box,
                status,
                context,
                ts,
                callback
            )
        }) {
            if (status == null || !RuleShortcutHelper.showGroupPauseWarning(context, box, status) { doSave(
                    rule,
                    sourceClass,
                    fromRuleShortcutDialog,
                    box,
                    status,
                    context,
                    ts,
                    callback
                )
            }) {
                if (status == null || !RuleShortcutHelper.showNetworkPauseWarning(
                        context,
                        box,
                        status
                    ) { doSave(
                        rule,
                        sourceClass,
                        fromRuleShortcutDialog,
                        box,
                        status,
                        context,
                        ts,
                        callback
                    )
                    } ) {
                    // Reached only when the status is null or none of the four warnings was shown.
                    doSave(
                        rule,
                        sourceClass,
                        fromRuleShortcutDialog,
                        box,
                        status,
                        context,
                        ts,
                        callback
                    )
                }
            }
        }
    }
}

/**
 * Sets up the pause sheet's buttons. `getDialogHeight` is read only when a custom dialog opens, so
 * that dialog matches the sheet's height at that moment.
 */
fun ViewPauseRuleBinding.initView(
    context: Context,
    box: FWBox,
    policyStatus: FWPolicyStatus2?,
    rule: FWPolicyRules.FWPolicyRule,
    sourceClass: Class<*>,
    fromRuleShortcutDialog: Boolean,
    dismiss: () -> Unit,
    getDialogHeight: () -> Int
) {
    // With a status, the labels switch to the shortcut wording and the last-custom row starts
    // hidden; the stored-choice logic below may show it again.
    if (policyStatus != null) {
        lastPauseCustom.visibility = View.GONE
        pause30Minutes.setKeyText(
            LocalizationUtil.getString(R.string.shortcut_rule_pause_30mins_title),
        )
        pause1Hour.setKeyText(
            LocalizationUtil.getString(R.string.shortcut_rule_pause_1hour_title),
        )
        pauseFor.setKeyText(
            LocalizationUtil.getString(R.string.rule_pause_custom_action),
        )

        pauseUntil.setKeyText(
            LocalizationUtil.getString(R.string.rule_pause_custom_action_until),
        )

    }
    pause30Minutes.setButtonTextBold()
    // The timestamp is taken at click time. For example, a click at 1,000,000 s saves with
    // 1,001,800, which is thirty minutes later.
    pause30Minutes.setClickListener {
        save(
            policyStatus,
            context,
            box,
            dismiss,
            rule,
            sourceClass,
            fromRuleShortcutDialog,
            System.currentTimeMillis()/1000 + 1800
        )
    }
    pause1Hour.setButtonTextBold()
    pause1Hour.setClickListener {
        save(
            policyStatus,
            context,
            box,
            dismiss,
            rule,
            sourceClass,
            fromRuleShortcutDialog,
            System.currentTimeMillis()/1000 + 3600
        )
    }
    pauseAlways.setButtonTextBold()
    // A timestamp of 0 is what marks an open-ended pause here.
    pauseAlways.setClickListener {
        save(
            policyStatus,
            context,
            box,
            dismiss,
            rule,
            sourceClass,
            fromRuleShortcutDialog,
            0
        )
    }

    // The stored type defaults to 0, and an index of -1 means no "for" option has been saved yet,
    // so the last-custom row gets no listener or label.
    val type = CustomTimeType.parse(
        SP.getInstance().getInt("rule_pause_type", 0)
    )
    val lastSelectedIndex = SP.getInstance().getInt("rule_last_selected_index", -1)
    if (type == CustomTimeType.FOR){
        if (lastSelectedIndex != -1) {
            val options = AclUtil.getCustomOptions()
            lastPauseCustom. setButtonTextBold()
            val option = options[lastSelectedIndex]
            if (policyStatus != null) {
                lastPauseCustom. setKeyText("Pause For "+option.text)
            } else {
                lastPauseCustom. setKeyText(
                    LocalizationUtil.getStringMustache(R.string.rule_pause_custom_custom_duration,"duration", option.text)
                )
            }
           lastPauseCustom. visibility = View.VISIBLE
            // The end time comes from `option.getTs` in the box's zone at click time, and the
            // analytics event is queued after `save` starts.
            lastPauseCustom.setClickListener {
                save(
                    policyStatus,
                    context,
                    box,
                    dismiss,
                    rule,
                    sourceClass,
                    fromRuleShortcutDialog,
                    option.getTs(box.zoneId)
                )
                CoroutinesUtil.coroutineIO {
                    AnalyticsHelper.recordEvent(PauseRuleDialog::class.java, "rule_pause_for")
                }
            }
        }
    } else {
        // The saved value is split on a colon, so "18:30" gives `toHour` 18 and `toMinute` 30; a
        // value with fewer than two parts leaves the row untouched.
        val string = SP.getInstance().getString("rule_pause_until", "")
        val split = (string ?: "").split(":")
        if (split.size > 1) {
            // The schedule's start is the hour and minute at which `initView` ran, not the moment
            // of the click; the saved timestamp is `toTimeMs` divided by 1000 to get seconds.
            val schedule = Schedule()
            // from the current time until the saved hour and minute
            val cal = Calendar.getInstance()
            schedule.fromHour = cal.get(Calendar.HOUR_OF_DAY)
            schedule.fromMinute = cal.get(Calendar.MINUTE)
            schedule.toHour = split[0].toInt()
            schedule.toMinute = split[1].toInt()
            lastPauseCustom.setButtonTextBold()
            if (policyStatus != null) {
                lastPauseCustom.setKeyText("Pause until ${schedule.untilTime}")
            } else {
                lastPauseCustom.setKeyText("Until ${schedule.untilTime}")
            }
            lastPauseCustom. visibility = View.VISIBLE
            lastPauseCustom.setClickListener {
                save(
                    policyStatus,
                    context,
                    box,
                    dismiss,
                    rule,
                    sourceClass,
                    fromRuleShortcutDialog,
                    schedule.toTimeMs / 1000
                )
                CoroutinesUtil.coroutineIO {
                    AnalyticsHelper.recordEvent(PauseRuleDialog::class.java, "rule_pause_until")
                }
            }


        }
    }
    pauseFor.setButtonTextBold()
    pauseFor.setClickListener {
        // The dialog supplies the chosen timestamp and a callback, which `doSave` runs only after
        // a successful result; the second lambda closes the whole pause sheet.
        PauseRuleCustomDialog(context, CustomTimeType.FOR,
            {
               ts: Long,callback: () -> Unit ->
                save(policyStatus, context, box, dismiss, rule, sourceClass, fromRuleShortcutDialog,
                  ts,
                  callback)
            },
            {
                dismiss()
            }, getDialogHeight()).showFromRight()
    }

    pauseUntil.setButtonTextBold()
    pauseUntil.setClickListener {
        // Same flow as `pauseFor`, but the dialog asks for an end time of day instead of a
        // duration.
        PauseRuleCustomDialog(
            context,
            CustomTimeType.UNTIL,
            { ts: Long, callback: () -> Unit ->
                save(
                    policyStatus,
                    context,
                    box,
                    dismiss,
                    rule,
                    sourceClass,
                    fromRuleShortcutDialog,
                    ts,
                    callback
                )
            },
            {
                dismiss()
            },
            getDialogHeight()
        ).showFromRight()
    }
}
