/*
 * Removes a mute rule by sending one batch command, then updates local state and redraws the
 * dialog if the batch is valid. An alarm that was allowed through this same rule gets an unallow
 * action; otherwise the rule's policy is deleted by eid. The request runs on the IO context
 * between the waiting indicator's start and done calls.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWExceptionRules

class MuteRuleRemoval(
    private val muteRule: FWExceptionRules.FWExceptionRule,
    private val dialog: AlarmSettingCategoryDetailDialog,
    private val alarm: FWAlarms.FWAlarm
) {
    suspend operator fun invoke() {
        val cmds: MutableList<FWCommand> = arrayListOf()
        var isAllowAlarm = false
        var allowAlarm: FWAlarms.FWAlarm? = null
        // When the rule is not valid for the group, cmds stays empty, but the request is still
        // sent.
        if (muteRule.isExceptionValid(dialog.fwBox.group)) {
            if (!muteRule.aid.isNullOrEmpty()) {
                // Checks archived alarms first, then the box's own alarms, then active alarms, and
                // keeps the first match.
                allowAlarm =
                    dialog.mStore.archivedAlarms[dialog.fwBox.gid]?.alarms?.find { it.aid == muteRule.aid }
                if (allowAlarm == null) allowAlarm = dialog.fwBox.mAlarms.getAlarm(muteRule.aid!!)
                if (allowAlarm == null)
                    allowAlarm = dialog.mStore.activeAlarms[dialog.fwBox.gid]?.getAlarm(muteRule.aid!!)
            }
            // Alarm result "Allow" with resultException equal to eid qualifies, because the
            // comparison ignores case.
            if (allowAlarm != null && allowAlarm.resultException == muteRule.eid && "allow".equals(allowAlarm.result, true)) {
                isAllowAlarm = true
                cmds.add(FWAlarmApi.buildAlarmActionCommand(allowAlarm, "alarm:unallow"))
            } else {
                cmds.add(FWPolicyApi.buildDeletePolicyCommand(false, muteRule.eid))
            }
        }

        DialogUtil.waitingForResponseStart()

        val result = CoroutinesUtil.withContextIO { BatchCommandRequest(dialog, cmds)() }

        DialogUtil.waitingForResponseDone()
        // Rule and alarm state change only after a valid batch, so a failed request leaves them
        // untouched.
        if (result.isBatchValid()) {
            dialog.fwBox.mExceptionRules.removeRule(muteRule)
            if (isAllowAlarm) {
                // isAllowAlarm is true only when allowAlarm was found.
                allowAlarm!!.result = ""
            }
            dialog.generalSettingDisplay(alarm)
            dialog.initMuteSettings()
        } else {
            DialogUtil.showErrorMessage(result)
        }
    }
}
