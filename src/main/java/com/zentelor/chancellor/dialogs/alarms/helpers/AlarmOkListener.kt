/*
 * Handles an OK tap according to the type of the alarm stored in the view's tag. An app upgrade
 * alarm is acknowledged locally. A box upgrade alarm is dismissed through a background command on
 * the current group, and the result is handled on the main thread. Other types get no action.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.content.Context
import android.view.View
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult

class AlarmOkListener(mContext: Context, private val screenName: String, alarmViewDelegate: AlarmViewDelegate) : AlarmOperationListener(mContext, alarmViewDelegate) {
    override fun onClick(view: View) {
        val alarm = view.tag as FWAlarms.FWAlarm
        if (alarm.type == "ALARM_APP_UPGRADE") {
            // update alarm has no action
            SP.getInstance().saveString("app_latest_version", TextUtil.getAppMajorVersion())
            alarmViewDelegate.updateAlarm(FWResult.DO_NOTHING, alarm, AlarmActionType.OK)
        } else if (alarm.type == "ALARM_BOX_UPGRADE") {
            // The indicator is closed inside the IO block before the result is checked, so it
            // closes on success and on failure alike.
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val currentGroup = FWGroupManager.getInstance().currentGroup!!
                val result = FWBoxApi.simpleCmdAsync(currentGroup, "dismissVersionUpdate")
                DialogUtil.waitingForResponseDone()
                CoroutinesUtil.coroutineMain {
                    if (result.isValid) {
                        val currentBox = FWBoxManager.getInstance().currentBox
                        currentBox?.hasVersionUpdate = false
                        // Only the exact string "true" counts. The empty default and any other
                        // stored value leave the flag off.
                        val hideTestedUpgradeAlarm = SP.getInstance().getString("show_box_upgrade_alarm", "") == "true"
                        if (LocalConfigManager.getInstance().isDeveloperModeEnabled && hideTestedUpgradeAlarm) {
                            // clear the flag while the alarm is updated
                            SP.getInstance().remove("show_box_upgrade_alarm")
                        }
                        alarmViewDelegate.updateAlarm(FWResult.DO_NOTHING, alarm, AlarmActionType.OK)
                        if (LocalConfigManager.getInstance().isDeveloperModeEnabled && hideTestedUpgradeAlarm) {
                            // show box upgrade alarm in developer mode
                            SP.getInstance().saveString("show_box_upgrade_alarm", "true")
                        }
                    } else {
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        }
    }
}
