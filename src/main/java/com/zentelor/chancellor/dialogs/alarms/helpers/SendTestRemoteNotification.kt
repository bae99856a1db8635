/*
 * Sends a testRemoteNotification command for an alarm to the current group and shows an error if
 * the reply is invalid.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms

import org.json.JSONObject

internal suspend fun sendTestRemoteNotification(alarm: FWAlarms.FWAlarm) {
    val json = JSONObject()
    json.put("alarmID", alarm.aid)

    // Throws if no current group is set, before any command is sent.
    val group = FWGroupManager.getInstance().currentGroup!!
    val result = FWBoxApi.doCmdAsync(group, "testRemoteNotification", json)
    // Clears the waiting indicator before any error message appears.
    DialogUtil.waitingForResponseDone()

    if (!result.isValid) {
        DialogUtil.showErrorMessage(result)
    }
}
