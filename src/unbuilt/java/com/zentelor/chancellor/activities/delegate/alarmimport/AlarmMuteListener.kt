/*
 * Handles a click on an alarm's mute control. It records the click for analytics, then opens
 * AlarmOperationMuteDialog for the tagged alarm, passing the screen name and delegate along.
 */
package com.zentelor.chancellor.activities.delegate.alarmimport

import android.content.Context
import android.view.View
import com.zentelor.chancellor.activities.delegate.alarm.AlarmViewDelegate
import com.zentelor.chancellor.dialogs.alarms.AlarmOperationMuteDialog
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.utils.AnalyticsHelper

class AlarmMuteListener(mContext: Context, private val screenName: String, alarmViewDelegate: AlarmViewDelegate) : AlarmOperationListener(mContext, alarmViewDelegate) {
    override fun onClick(view: View) {
        AnalyticsHelper.recordClick(screenName, "allow")
        // The cast throws unless the view's tag holds an FWAlarms.FWAlarm.
        val alarm = view.tag as FWAlarms.FWAlarm
        AlarmOperationMuteDialog(mContext, alarm, screenName, alarmViewDelegate).show()
    }
}
