/*
 * Archives every alarm on the server once the user confirms. The returned handler closes the
 * dialog, shows a waiting indicator and runs the request on an IO coroutine, then applies the
 * result on the main thread.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.common.FWForceUpdateAlarmsEvent
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

import org.greenrobot.eventbus.EventBus
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

internal fun ConfirmDialogVertical.archiveAllAlarmsAction(delegate: AlarmViewDelegate): () -> Unit {
    return {
        dismiss()
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO {
            val result = FWAlarmApi.archiveAllAlarmsAsync()
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                if (result.isValid) {
                    val box = delegate.getBox.invoke()
                    // Local state is cleared only after the server accepts the request. mAlarms
                    // must be non-null here, or the !! throws.
                    box.mAlarms!!.alarms.clear()
                    box.activeAlarmCount = 0

                    // Listeners refresh their alarm views from the now-empty box.
                    EventBus.getDefault().post(FWForceUpdateAlarmsEvent())
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }
    }
}
