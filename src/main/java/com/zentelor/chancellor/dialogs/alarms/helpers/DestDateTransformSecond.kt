/*
 * Formats a time value as a GMT date, with the same conversion as DestDateTransformFirst.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.helpers.FormatUtil

internal class DestDateTransformSecond : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return FormatUtil.formatTimeToDateGMT(originValue)
    }
}
