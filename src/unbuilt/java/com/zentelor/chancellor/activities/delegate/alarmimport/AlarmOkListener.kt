/*
 * Handles the OK tap on an alarm view by recording the click and then acting on the alarm's type.
 * An app-upgrade alarm saves the running app's major version and updates the alarm straight away.
 * A box-upgrade alarm first sends a dismiss command for the current group on an IO coroutine, then
 * updates the alarm on the main thread only if the reply is valid. Any other type is only
 * recorded.
 */
package com.zentelor.chancellor.activities.delegate.alarmimport

import android.content.Context
import android.view.View
import com.zentelor.chancellor.activities.delegate.alarm.AlarmViewDelegate
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.utils.TextUtil

class AlarmOkListener(mContext: Context, private val screenName: String, alarmViewDelegate: AlarmViewDelegate) :
    AlarmOperationListener(mContext, alarmViewDelegate) {

    override fun onClick(view: View) {
        AnalyticsHelper.recordClick(screenName, "ok")
        // The view's tag must hold an FWAlarm; the cast throws ClassCastException for any other
        // tag.
        val alarm = view.tag as FWAlarms.FWAlarm
        if (alarm.type == "ALARM_APP_UPGRADE") {
            // No server call is made for this type; the version is stored before the alarm is
            // updated.
            SharedPreferenceUtil.getInstance()
                .saveString("app_latest_version", TextUtil.appMajorVersion)
            // DO_NOTHING is passed as the result because no request produced one here.
            alarmViewDelegate.updateAlarm(FWResult.DO_NOTHING, alarm, AlarmActionType.OK)
        } else if (alarm.type == "ALARM_BOX_UPGRADE"){
            // The indicator is closed as soon as the command returns, whether the result is valid
            // or not.
            DialogUtil.waitingForResponseStart()
            CoroutinesUtil.coroutineIO {
                val result = FWBoxApi.simpleCmdAsync(FWGroupManager.getInstance().currentGroup!!, "dismissVersionUpdate")
                DialogUtil.waitingForResponseDone()
                CoroutinesUtil.coroutineMain {
                    if (result.isValid()) {
                        // The safe call skips this when there is no current box.
                        FWBoxManager.getInstance().currentBox?.hasVersionUpdate = false
                        // In developer mode the forced alarm flag is cleared while the alarm is updated, then restored
                        val showPopupInDebugMode = (SharedPreferenceUtil.getInstance().getString("show_box_upgrade_alarm", "") == "true")
                        // The flag is read once before this check, so the removal and the later
                        // restore use the same value even though the update runs between them.
                        if (LocalConfigManager.getInstance().isDeveloperModeEnabled && showPopupInDebugMode)
                            SharedPreferenceUtil.getInstance().remove("show_box_upgrade_alarm")
                        alarmViewDelegate.updateAlarm(FWResult.DO_NOTHING, alarm, AlarmActionType.OK)
                        if (LocalConfigManager.getInstance().isDeveloperModeEnabled && showPopupInDebugMode)
                            SharedPreferenceUtil.getInstance().saveString("show_box_upgrade_alarm", "true")
                    } else {
                        // On failure the alarm is left as it was and only the error is shown.
                        DialogUtil.showErrorMessage(result)
                    }
                }
            }
        }
    }
}
