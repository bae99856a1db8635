package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmBlockApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.model.FWResult

/**
 * Block alarm by category (all devices, tag, network, or device).
 */
internal suspend fun AlarmBlockDialog.blockByCategory(applyTo: AlarmApplyToItem): FWResult =
    FWAlarmBlockApi.blockAlarmByCategoryAsync(fwBox, mAlarm, applyTo.policyHolder)
