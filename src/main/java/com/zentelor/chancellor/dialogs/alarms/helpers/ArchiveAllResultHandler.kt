/*
 * On a valid result, empties the delegate's box of active alarms locally and posts
 * FWForceUpdateAlarmsEvent so listeners refresh; otherwise shows the error.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.common.FWForceUpdateAlarmsEvent
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult
import org.greenrobot.eventbus.EventBus

internal class ArchiveAllResultHandler(
    private val result: FWResult,
    private val delegate: AlarmViewDelegate
) {
    suspend operator fun invoke() {
        if (result.isValid) {
            val box = delegate.getBox.invoke()

            box.mAlarms.alarms.clear()
            MainApplication.appContext.store.activeAlarms[box.gid] = FWAlarms()
            // The active count is added to the archived count before it is zeroed, so 3 active and
            // 5 archived become 0 and 8.
            box.archivedAlarmCount += box.activeAlarmCount
            box.activeAlarmCount = 0

            EventBus.getDefault().post(FWForceUpdateAlarmsEvent())
        } else
            DialogUtil.showErrorMessage(result)
    }
}
