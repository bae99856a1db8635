/*
 * Logs two port mute events on the dialog's screen: one carrying the alarm's suffix, one generic.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.helpers.AnalyticsHelper

internal fun AlarmMuteDialog.recordMutePortAnalytics() {
    AnalyticsHelper.recordEvent(
        screenName, "alarm_mute_port_${mAlarm.suffix}", ""
    )
    AnalyticsHelper.recordEvent(screenName, "alarm_mute_port", "")
}
