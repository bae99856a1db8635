/*
 * Suspends while archiveAlarmRequest(alarm) is passed through the IO helper, then closes the
 * waiting indicator. A valid result is applied through updateAlarm with ARCHIVE; otherwise an
 * error message shows.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil

internal suspend fun AlarmViewDelegate.archiveAlarmAction(alarm: FWAlarms.FWAlarm) {
    val result = CoroutinesUtil.withContextIO(archiveAlarmRequest(alarm))
    DialogUtil.waitingForResponseDone()
    if (result.isValid) updateAlarm(result, alarm, AlarmActionType.ARCHIVE)
    else DialogUtil.showErrorMessage(result)
}
