/*
 * Runs as a no-argument callback. It shows a waiting indicator and calls the matching delete-all
 * API on an IO context. On success it empties the local alarm list, zeroes the box's count and
 * posts FWForceUpdateAlarmsEvent; on failure it shows the error.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.common.FWForceUpdateAlarmsEvent
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.MainApplication
import org.greenrobot.eventbus.EventBus
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

// Deletes all archived or active alarms, depending on which list the delegate shows
class ClearAlarmsAction(private val alarmViewDelegate: AlarmViewDelegate) : () -> Unit {
    override fun invoke() {
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineMain {
            val result = CoroutinesUtil.withContextIO { if (alarmViewDelegate.history) FWAlarmApi.deleteAllArchivedAlarmsAsync() else FWAlarmApi.deleteAllActiveAlarmsAsync() }
            // The indicator is dismissed before the result is checked, so it closes on both
            // success and failure.
            DialogUtil.waitingForResponseDone()
            if (result.isValid) {
                val box: FWBox
                box = alarmViewDelegate.getBox()
                if (alarmViewDelegate.history) {
                    // Archived alarms live in the app store keyed by the box gid. If there is no
                    // entry for that gid, nothing is cleared but the count is still set to 0.
                    MainApplication.getAppContext().store.archivedAlarms[box.gid]?.getAlarms()?.clear()
                    box.archivedAlarmCount = 0
                }
                else {
                    // box.mAlarms must be non-null here, because !! throws otherwise.
                    box.mAlarms!!.getAlarms().clear()
                    box.activeAlarmCount = 0
                }
                EventBus.getDefault().post(FWForceUpdateAlarmsEvent())
            }
            else {
                DialogUtil.showErrorMessage(result)
            }
        }
    }
}
