/*
 * Records two analytics events under the dialog's screen name with empty values, one keyed by the
 * alarm's suffix and one without.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.helpers.AnalyticsHelper

/**
 * Records mute country events
 */
internal fun AlarmMuteDialog.recordMuteCountryEvents() {
    AnalyticsHelper.recordEvent(screenName, "alarm_mute_country_${mAlarm.suffix}", "")
    AnalyticsHelper.recordEvent(screenName, "alarm_mute_country", "")
}
