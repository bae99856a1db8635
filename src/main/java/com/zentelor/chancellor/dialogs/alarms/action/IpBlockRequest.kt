package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmBlockApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.model.FWResult

/**
 * Block alarm by IP.
 */
internal suspend fun AlarmBlockDialog.blockByIp(applyTo: AlarmApplyToItem): FWResult =
    FWAlarmBlockApi.blockAlarmByIpAsync(fwBox, mAlarm, applyTo.policyHolder)
