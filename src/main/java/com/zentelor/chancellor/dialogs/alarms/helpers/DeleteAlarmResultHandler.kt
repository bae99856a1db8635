/*
 * Handles a delete result: when valid, the alarm goes to updateAlarm with DELETE, and in history
 * mode it is first removed from the archived list; otherwise the error is shown.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult

internal class DeleteAlarmResultHandler(
    private val result: FWResult,
    private val delegate: AlarmViewDelegate,
    private val alarm: FWAlarms.FWAlarm
) {
    suspend operator fun invoke() {
        if (result.isValid) {
            if (delegate.history)
                delegate.removeArchivedAlarm(alarm)

            delegate.updateAlarm(result, alarm, AlarmActionType.DELETE)
        } else
            DialogUtil.showErrorMessage(result)
    }
}
