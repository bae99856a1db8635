package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.enums.AlarmActionCategory
import com.zentelor.chancellor.model.FWResult

// Allow UPnP mute
/**
 * Awaits an async allow UPnP mute item task
 * @param applyTo The item whose policy holder the rule applies to
 * @param category The action category to perform
 * @return a result
 */
internal suspend fun AlarmMuteDialog.allowUpnpMute(applyTo: AlarmApplyToItem, category: AlarmActionCategory): FWResult {
    // Passes the dialog's box and alarm with the chosen holder and category; the result is
    // returned to the caller unchanged.
    return FWAlarmMuteApi.allowUPNPAsync(fwBox, mAlarm, applyTo.policyHolder, category)
}
