/*
 * Asks the current box to run testRemoteNotification for one alarm, sent as its aid, then ends the
 * waiting state and reports any failure.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.helpers.DialogUtil

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

class AlarmViewDelegateSetupMoreOperations1_1(private val alarm: FWAlarms.FWAlarm) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val data = JSONObject()
        data.put("alarmID", alarm.aid)
        // Throws if no group is currently selected.
        val box = FWGroupManager.getInstance().currentGroup!!
        val result = FWBoxApi.doCmdAsync(box, "testRemoteNotification", data)

        // Runs before the result check, so the waiting state closes on success and on failure
        // alike.
        DialogUtil.waitingForResponseDone()

        if (!result.isValid) {
            DialogUtil.showErrorMessage(result)
        }
    }
}
