package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmBlockApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.data.AlarmMatchingItem
import com.zentelor.chancellor.model.FWResult

/**
 * Block alarm by domain or DNS request.
 */
internal suspend fun AlarmBlockDialog.blockByDns(applyTo: AlarmApplyToItem, matchingItem: AlarmMatchingItem): FWResult =
    FWAlarmBlockApi.blockAlarmByDnsAsync(fwBox, mAlarm, applyTo.policyHolder, matchingItem.value)
