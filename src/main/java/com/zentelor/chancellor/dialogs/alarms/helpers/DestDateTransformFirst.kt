/*
 * Formats an alarm's time value as a date in GMT for display.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.FormatUtil

internal class DestDateTransformFirst : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return FormatUtil.formatTimeToDateGMT(originValue)
    }
}
