/*
 * Runs the delete-all request on IO and ends the waiting indicator. On success, it clears the
 * matching alarms in both the app store and the box, then posts an event so alarm views refresh.
 * On failure, it shows the error.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.common.FWForceUpdateAlarmsEvent
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.model.FWAlarms

import org.greenrobot.eventbus.EventBus

internal suspend fun AlarmViewDelegate.deleteAllAlarmsAndUpdate() {
    val result = CoroutinesUtil.withContextIO { deleteAllAlarms() }

    DialogUtil.waitingForResponseDone()
    if (result.isValid) {
        val box = getBox()

        if (history) {
            // The safe calls make this a no-op when the store holds no archived entry for this
            // gid.
            MainApplication.appContext.store.archivedAlarms[box.gid]?.alarms?.clear()
            box.archivedAlarmCount = 0
        } else {
            MainApplication.appContext.store.activeAlarms[box.gid] = FWAlarms()
            box.mAlarms.alarms.clear()
            box.activeAlarmCount = 0
        }

        EventBus.getDefault().post(FWForceUpdateAlarmsEvent())
    } else {
        DialogUtil.showErrorMessage(result)
    }
}
