/*
 * Builds a handler that deletes one alarm from the current group on an IO coroutine. Back on the
 * main thread, a valid result drops the alarm from the archived list when history is set, then
 * goes to updateAlarm with DELETE.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

internal fun AlarmViewDelegate.deleteAlarmAction(alarm: FWAlarms.FWAlarm): () -> Unit {
    return {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val result =
                deleteAlarmAsync(FWGroupManager.getInstance().currentGroup!!, alarm)
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                if (result.isValid) {
                    // In the history view the alarm is also removed from the archived list before
                    // the shared update.
                    if (history) {
                        removeArchivedAlarm(alarm)
                    }
                    updateAlarm(result, alarm, AlarmActionType.DELETE)
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }
}
