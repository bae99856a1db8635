package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

internal class ExpireTimeTransform: AlarmViewDelegate.Transform {
    // A missing, non-numeric or zero value means the mapping never expires
    override fun transform(originValue: String): String {
        return originValue?.toDoubleOrNull()?.takeIf { it != 0.0 }?.let {
            // Parsed as a double, so "1.5e9" and "1500000000" format alike.
            FormatUtil.formatDateTime(it)
        } ?: LocalizationUtil.getString(R.string.alarm_detail_p_upnp_ttl_not_expire)
    }
}
