/*
 * Opens a mute dialog for the alarm kept in the tapped view's tag. If the box has the
 * SCHEDULE_MUTE feature and the alarm supports mute schedules, the scheduling dialog is shown.
 * Otherwise the plain mute dialog opens with false and an empty callback.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.content.Context
import android.view.View
import com.zentelor.chancellor.dialogs.alarms.action.AlarmMuteDialog
import com.zentelor.chancellor.dialogs.alarms.action.AlarmMuteScheduleDialog
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.model.FWAlarms

class AlarmMuteListener(mContext: Context, private val screenName: String, alarmViewDelegate: AlarmViewDelegate) : AlarmOperationListener(mContext, alarmViewDelegate) {

    override fun onClick(view: View) {
        val alarm = view.tag as FWAlarms.FWAlarm
        if (BoxFeatureManager.instance.hasFeature("SCHEDULE_MUTE") && alarm.supportMuteSchedule()) {
            AlarmMuteScheduleDialog(mContext, alarmViewDelegate, screenName, alarm).show()
        } else {
            AlarmMuteDialog(mContext, alarmViewDelegate, screenName, alarm, false) {
                // do nothing
            }.show()
        }
    }
}
