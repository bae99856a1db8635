/*
 * Deletes one alarm from the current group, ends the waiting indicator, then passes the result,
 * the delegate and the alarm to DeleteAlarmResultHandler on the main thread.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms

internal suspend fun AlarmViewDelegate.deleteAlarmAndReport(alarm: FWAlarms.FWAlarm) {
    // A current group is required here, because the !! throws when there is none.
    val group = FWGroupManager.getInstance().currentGroup!!
    val result = deleteAlarmAsync(group, alarm)

    DialogUtil.waitingForResponseDone()

    CoroutinesUtil.coroutineMain {
        DeleteAlarmResultHandler(result, this@deleteAlarmAndReport, alarm)()
    }
}
