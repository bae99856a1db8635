/*
 * Archives one alarm by running ArchiveAlarmRequest on the IO context, then passes a valid result
 * to the delegate's updateAlarm with ARCHIVE, or shows the error.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms

internal class ArchiveAlarmAction(
    private val delegate: AlarmViewDelegate,
    private val alarm: FWAlarms.FWAlarm
) {
    suspend operator fun invoke() {
        val result = CoroutinesUtil.withContextIO { ArchiveAlarmRequest(delegate, alarm)() }

        // The waiting indicator is closed before branching, so it ends on success and failure
        // alike.
        DialogUtil.waitingForResponseDone()

        if (result.isValid)
            delegate.updateAlarm(result, alarm, AlarmActionType.ARCHIVE)
        else
            DialogUtil.showErrorMessage(result)
    }
}
