/*
 * Mutes the dialog's alarm for the chosen target and logs analytics for it. With a policy holder,
 * the IO block logs two events named after the holder's kind. It then mutes through the
 * parental-control API or the by-type API, and hands the result to afterMuted. Without a holder,
 * only the "all" events are logged on IO, and muteAlarmTypeAsync mutes the whole type.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmMuteApi
import com.zentelor.chancellor.data.AlarmApplyToItem
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.model.FWTag

internal suspend fun AlarmMuteDialog.muteForApplyTo(applyTo: AlarmApplyToItem) {
    // A null holder selects the mute-everything path below rather than a per-target mute.
    if (applyTo.policyHolder != null) {
        val result = CoroutinesUtil.withContextIO {
            val applyToValue = applyTo.policyHolder
            // Each branch logs a suffix-specific event and a generic one; any holder that is
            // neither network nor tag is logged as a device.
            if (applyToValue is FWNetwork) {
                AnalyticsHelper.recordEvent(
                    screenName, "alarm_mute_network_${mAlarm.suffix}", ""
                )

                AnalyticsHelper.recordEvent(screenName, "alarm_mute_network", "")
            } else if (applyToValue is FWTag) {
                AnalyticsHelper.recordEvent(
                    screenName, "alarm_mute_tag_${mAlarm.suffix}", ""
                )
                AnalyticsHelper.recordEvent(screenName, "alarm_mute_tag", "")
            } else {

                AnalyticsHelper.recordEvent(
                    screenName, "alarm_mute_device_${mAlarm.suffix}", ""
                )
                AnalyticsHelper.recordEvent(screenName, "alarm_mute_device", "")
            }

            // Mute alarm/policy matching for the selected device, tag or network
            if (mAlarm.isParentalControlRelated()) {
                FWAlarmMuteApi.allowParentalControlAlarmAsync(
                    fwBox,
                    mAlarm,
                    applyToValue,
                    -1,
                )
            } else {
                FWAlarmMuteApi.allowAlarmByTypeAsync(
                    fwBox, applyToValue, mAlarm
                )
            }
        }

        // Runs after the IO block completes and receives whichever API result the chosen branch
        // returned.
        afterMuted(result)

    } else {

        CoroutinesUtil.withContextIO {
            AnalyticsHelper.recordEvent(
                screenName, "alarm_mute_all_${mAlarm.suffix}", ""
            )

            AnalyticsHelper.recordEvent(screenName, "alarm_mute_all", "")
        }

        // Mute alarm/policy matching for the whole type (on any device)
        muteAlarmTypeAsync()
    }
}
