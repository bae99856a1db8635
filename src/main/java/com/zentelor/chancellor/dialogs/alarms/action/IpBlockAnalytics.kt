/*
 * Records an IP block as two events: one ending in the alarm's suffix, then the generic one.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.helpers.AnalyticsHelper

/**
 * Record analytics events for IP block.
 */
internal fun AlarmBlockDialog.recordIpBlockEvents() {
    AnalyticsHelper.recordEvent(screenName, "alarm_block_ip_${mAlarm.suffix}", "")
    AnalyticsHelper.recordEvent(screenName, "alarm_block_ip", "")
}
