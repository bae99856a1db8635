/*
 * Records a port block as two events under the screen name: the alarm-suffixed one first, then the
 * generic one.
 */
package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.helpers.AnalyticsHelper

/**
 * Record analytics events for port block.
 */
internal fun AlarmBlockDialog.recordPortBlockEvents() {
    AnalyticsHelper.recordEvent(screenName, "alarm_block_port_${mAlarm.suffix}", "")
    AnalyticsHelper.recordEvent(screenName, "alarm_block_port", "")
}
