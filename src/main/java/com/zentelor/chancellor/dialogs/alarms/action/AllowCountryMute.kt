package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.data.AlarmMatchingItem
import com.zentelor.chancellor.model.FWResult

// Country allow

/**
 * Awaits an async allow country mute task
 * @param applyTo The item whose policy holder the rule applies to
 * @param matchingItem The matching item holding the country value
 * @return a result
 */
internal suspend fun AlarmMuteDialog.allowCountryMute(applyTo: AlarmApplyToItem, matchingItem: AlarmMatchingItem): FWResult {
    // Only the matching item's value is sent as the country; the dialog supplies box and alarm,
    // and the result returns unchanged.
    return FWAlarmMuteApi.allowCountryAsync(fwBox, mAlarm, applyTo.policyHolder, matchingItem.value)
}
