/*
 * Suspending wrapper that mutes the dialog's alarm by IP for the chosen policy holder and returns
 * the API's result directly.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.model.FWResult

internal suspend fun AlarmMuteDialog.muteByIp(applyTo: AlarmApplyToItem): FWResult {
    // Mute alarm/policy matching for certain IP
    return FWAlarmMuteApi.allowAlarmByIpAsync(fwBox, applyTo.policyHolder, mAlarm)
}
