/*
 * Starts the waiting indicator and runs the delete-all flow on a main coroutine;
 * deleteAllAlarmsAndUpdate moves the request itself onto IO.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil

internal fun AlarmViewDelegate.confirmDeleteAllAlarms() {
    DialogUtil.waitingForResponseStart()

    CoroutinesUtil.coroutineMain {
        deleteAllAlarmsAndUpdate()
    }
}
