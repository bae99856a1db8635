/*
 * Suspending wrapper that mutes the dialog's alarm for one domain. It passes the box, the chosen
 * policy holder, the alarm and the matching item's value to the mute API, and returns the API
 * result unchanged.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.data.AlarmMatchingItem
import com.zentelor.chancellor.model.FWResult

internal suspend fun AlarmMuteDialog.muteByDns(
    applyTo: AlarmApplyToItem,
    matchingItem: AlarmMatchingItem
): FWResult {
    var result: FWResult

    // Mute alarm/policy matching for certain domain
    result = FWAlarmMuteApi.allowAlarmByDnsAsync(
        fwBox,
        applyTo.policyHolder,
        mAlarm,
        matchingItem.value
    )
    return result
}
