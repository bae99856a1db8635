/*
 * Turns an alarm's raw time value into a GMT date string by passing it unchanged to
 * FormatUtil.formatTimeToDateGMT.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

class AlarmViewDelegateSetupDestInfo1 : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return FormatUtil.formatTimeToDateGMT(originValue)
    }
}
