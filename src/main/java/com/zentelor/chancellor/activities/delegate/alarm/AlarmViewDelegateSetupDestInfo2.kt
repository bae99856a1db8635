package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.utils.FormatUtil

class AlarmViewDelegateSetupDestInfo2 : AlarmViewDelegate.Transform {
    override fun transform(originValue: String): String {
        // Formats the raw time value as a GMT date, not local time.
        return FormatUtil.formatTimeToDateGMT(originValue)
    }
}
