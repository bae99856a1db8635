/*
 * Turns an expiry time string into display text. A parseable nonzero number is formatted as a
 * date-time, while null, unparseable or 0 gives the never-expires string.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.R
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.utils.LocalizationUtil

class ExpireTimeTransform : AlarmViewDelegate.Transform {
    override fun transform(originValue: String?): String? {
        val time = originValue?.toDoubleOrNull()
        return if (time == null || time == 0.0) {
            LocalizationUtil.getString(R.string.alarm_detail_p_upnp_ttl_not_expire)
        }
        else {
            FormatUtil.formatDateTime(time)
        }
    }
}
