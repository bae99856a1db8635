/*
 * Starts the waiting indicator, then deletes one alarm on an IO coroutine; deleteAlarmAndReport
 * ends the wait and reports the result.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms

internal fun AlarmViewDelegate.confirmDeleteAlarm(alarm: FWAlarms.FWAlarm) {
    DialogUtil.waitingForResponseStart()
    CoroutinesUtil.coroutineIO {
        deleteAlarmAndReport(alarm)
    }
}
