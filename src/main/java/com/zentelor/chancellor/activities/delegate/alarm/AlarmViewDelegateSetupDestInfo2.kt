/*
 * Hands the raw time value, untouched, to FormatUtil.formatTimeToDateGMT and returns the formatted
 * GMT date text it produces.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

class AlarmViewDelegateSetupDestInfo2 : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        return FormatUtil.formatTimeToDateGMT(originValue)
    }
}
