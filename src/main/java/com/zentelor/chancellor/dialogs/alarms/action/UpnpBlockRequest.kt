package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmBlockApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.model.FWResult

/**
 * Block alarm via UPNP.
 */
internal suspend fun AlarmBlockDialog.blockByUpnp(applyTo: AlarmApplyToItem): FWResult =
    FWAlarmBlockApi.blockUPNPAsync(fwBox, mAlarm, applyTo.policyHolder)
