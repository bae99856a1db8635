/*
 * Archives the alarm stored in the clicked view's tag. It records an analytics event and shows a
 * waiting indicator. It then runs the delegate's archive call for the current group on the IO
 * context. Back on the main coroutine, it either passes the result to the delegate as an ARCHIVE
 * update or shows the error.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import android.content.Context
import android.view.View

import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms

class AlarmArchiveListener(mContext: Context, private val screenName: String, alarmViewDelegate: AlarmViewDelegate) : AlarmOperationListener(mContext, alarmViewDelegate) {
    override fun onClick(view: View) {
        val alarm = view.tag as FWAlarms.FWAlarm

        AnalyticsHelper.recordEvent(screenName, "alarm_archive", "")

        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            val result = CoroutinesUtil.withContextIO {
                // Requires FWGroupManager to have a current group, because the value is
                // force-unwrapped.
                alarmViewDelegate.archiveAlarmAsync(FWGroupManager.instance.currentGroup!!, alarm)
            }

            // The indicator is dismissed before the result check, so both the success and the
            // error path close it.
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                alarmViewDelegate.updateAlarm(
                    result,
                    alarm,
                    AlarmActionType.ARCHIVE
                )
            } else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }
}
