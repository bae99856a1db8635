/*
 * Sends a batch of firewall-box commands for one alarm's general on/off setting and then applies
 * the outcome. On success it updates the related feature flag, the mute rules held in memory and
 * the alarm results, then redraws the dialog. On failure it rolls back the notification switch
 * based on the dialog's current target and shows the error. The waiting indicator is closed here
 * but not opened.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.DataUsagePlan
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWExceptionRules

suspend fun applyGeneralSetting(
    previousState: Boolean,
    alarm: FWAlarms.FWAlarm,
    dialog: AlarmSettingCategoryDetailDialog,
    mutedRules: List<FWExceptionRules.FWExceptionRule>,
    alarms: List<FWAlarms.FWAlarm>,
    commands: List<FWCommand>
) {
    var currentState = previousState

    // when muting, record analytics events
    if (!currentState) {
        CoroutinesUtil.withContextIO {
            AnalyticsHelper.recordEvent(
                AlarmSettingCategoryDetailDialog::class.java,
                "alarm_mute_all", ""
            )
            AnalyticsHelper.recordEvent(
                AlarmSettingCategoryDetailDialog::class.java,
                "alarm_mute_all_" + alarm.suffix, ""
            )
        }
    }

    val response = CoroutinesUtil.withContextIO {
        FWBoxApi.batchCmdAsync(dialog.fwBox.group, commands)
    }

    // The waiting state ends before either branch changes the dialog, so errors appear after it
    // closes.
    DialogUtil.waitingForResponseDone()

    if (response.isBatchValid()) {
        // update local data
        alarm.relatedFeature?.enabled = currentState

        // An enabled over-data-plan alarm needs a plan object, so an empty DataUsagePlan is
        // created when the box has none.
        if ("ALARM_OVER_DATA_PLAN_USAGE" == alarm.type && dialog.fwBox.dataUsagePlan == null) {
            dialog.fwBox.dataUsagePlan = DataUsagePlan()
        }

        // update in-memory data
        for (mutedRule in mutedRules) {
            dialog.fwBox.mExceptionRules.removeRule(mutedRule)
        }
        // Every alarm in the list has its result cleared, not only the alarm that was toggled.
        for (mAlarm in alarms)
            mAlarm.result = ""

        // re-initialize the dialog
        dialog.generalSettingDisplay(alarm)
        dialog.initMuteSettings()
    } else {
        // rollback
        when (dialog.currentTarget) {
            1 -> {
                alarm.switchNotif(dialog.fwBox, true)
                currentState = true
            }

            2 -> {
                alarm.switchNotif(dialog.fwBox, false)
                currentState = true
            }

            3 -> {
                alarm.switchNotif(dialog.fwBox, false)
                currentState = false
            }
        }
        alarm.relatedFeature?.enabled = currentState

        DialogUtil.showErrorMessage(response)
    }
}
