/*
 * Records a DNS block as two events under the screen name: first with the alarm's suffix, then the
 * plain one.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.helpers.AnalyticsHelper

/**
 * Record analytics events for domain/DNS block.
 */
internal fun AlarmBlockDialog.recordDnsBlockEvents() {
    AnalyticsHelper.recordEvent(screenName, "alarm_block_dns_${mAlarm.suffix}", "")
    AnalyticsHelper.recordEvent(screenName, "alarm_block_dns", "")
}
