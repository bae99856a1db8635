/*
 * Opens AlarmBlockDialog for the alarm held in the clicked view's tag, passing along the context,
 * delegate and screen name. No request is sent from here.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.content.Context
import android.view.View

import com.zentelor.chancellor.dialogs.alarms.action.AlarmBlockDialog
import com.zentelor.chancellor.model.FWAlarms

class AlarmBlockListener(mContext: Context, private val screenName: String, alarmViewDelegate: AlarmViewDelegate) : AlarmOperationListener(mContext, alarmViewDelegate) {
    override fun onClick(view: View) {
        val alarm = view.tag as FWAlarms.FWAlarm

        AlarmBlockDialog(mContext, alarmViewDelegate, screenName, alarm).show()
    }
}
