/*
 * Ignores one alarm by sending its commands to the box in a single batch call. The batch always
 * holds an ignore action for the alarm, plus a network exception for the alarm's type when the
 * alarm has a related network. After the call returns, the waiting indicator closes and the
 * outcome is handled on the main thread.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWPolicyApi
import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

internal suspend fun AlarmViewDelegate.ignoreAlarmAction(alarm: FWAlarms.FWAlarm) {
    val cmds = ArrayList<Any>()
    cmds.add(FWAlarmApi.buildAlarmActionCommand(alarm, "alarm:ignore"))
    // Also exempt the alarm's network from this alarm type, when it has one
    alarm.getRelatedNetwork(getBox.invoke())?.let {
        cmds.add(
            FWPolicyApi.buildCreateNetworkExceptionCommand(it.key, alarm.type)
        )
    }
    val result = FWBoxApi.batchCmdAsync(cmds)
    DialogUtil.waitingForResponseDone()
    CoroutinesUtil.coroutineMain {
        // Success needs the whole batch to be valid. updateAlarm then runs with MUTE_NETWORK, even
        // when only the ignore command was sent.
        if (result.isBatchValid) updateAlarm(result, alarm, AlarmActionType.MUTE_NETWORK)
        else DialogUtil.showErrorMessage(result)
    }
}
