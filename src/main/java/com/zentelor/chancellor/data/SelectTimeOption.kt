/*
 * A time choice where zero seconds means today, resolved through DateHelper, and any other value
 * is an offset from now.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.helpers.DateHelper
import java.time.ZoneId

data class SelectTimeOption(val seconds: Long, val text: String) {
    /**
     * Result is in epoch seconds, so 3600 yields the current time plus one hour.
     */
    fun getTs(zoneId: ZoneId): Long = if (seconds == 0L) DateHelper.getTodayTs(zoneId) else System.currentTimeMillis() / 1000 + seconds
    fun getFinalSeconds(zoneId: ZoneId) = if (seconds == 0L) DateHelper.getTodaySeconds(zoneId) else seconds
}
