/*
 * Handles a click that archives the alarm held in the clicked view's tag. It records the click and
 * shows a waiting indicator. It then runs the delegate's archive request for the current group on
 * an IO context and, back on the main coroutine, passes a valid result to the delegate as an
 * ARCHIVE update or shows the error.
 */
package com.zentelor.chancellor.activities.delegate.alarmimport

import android.content.Context
import android.view.View
import com.zentelor.chancellor.activities.delegate.alarm.AlarmViewDelegate
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil

class AlarmArchiveListener(mContext: Context, private val screenName: String, alarmViewDelegate: AlarmViewDelegate) : AlarmOperationListener(mContext, alarmViewDelegate) {
    override fun onClick(view: View) {
        // view.tag must hold an FWAlarms.FWAlarm, or this cast throws.
        val alarm = view.tag as FWAlarms.FWAlarm
        AnalyticsHelper.recordClick(screenName, "ignore")
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            // getCurrentGroup() must return a group here, because !! throws on null.
            val result = CoroutinesUtil.withContextIO { alarmViewDelegate.archiveAlarmAsync(FWGroupManager.getInstance().getCurrentGroup()!!, alarm) }
            // The indicator is dismissed whether the request succeeded or failed.
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                alarmViewDelegate.updateAlarm(result, alarm, AlarmActionType.ARCHIVE)
            }
            else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }
}
