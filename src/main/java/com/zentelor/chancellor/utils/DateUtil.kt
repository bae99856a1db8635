/*
 * Checks second-based timestamps against the current calendar day and finds the next occurrence of
 * a chosen day of the month, using the device's default time zone.
 */
package com.zentelor.chancellor.utils

import android.text.format.DateUtils
import java.util.Calendar

object DateUtil {
    /**
     * ts is in seconds; moving it one day forward lands on today only when ts fell on the previous
     * day, and isTomorrow mirrors this by moving back.
     */
    fun isYesterday(ts: Double): Boolean {
        return DateUtils.isToday((ts * 1000).toLong() + (1000 * 60 * 60 * 24))
    }

    fun isTomorrow(ts: Double): Boolean {
        return DateUtils.isToday((ts * 1000).toLong() - (1000 * 60 * 60 * 24))
    }

    fun isToday(ts: Double): Boolean {
        return DateUtils.isToday((ts * 1000).toLong())
    }

    fun getMonthEndTs(customDay: Int): Long {
        val calendar = Calendar.getInstance()
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)
        // On the 10th with customDay 15 the result is the 15th of this month; on the 20th it is
        // the 15th of next month.
        when {
            customDay == 1 -> {
                calendar.add(Calendar.MONTH, 1)
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
            }
            currentDay < customDay -> {
                calendar.set(Calendar.DAY_OF_MONTH, customDay)
            }
            else -> {
                calendar.add(Calendar.MONTH, 1)
                calendar.set(Calendar.DAY_OF_MONTH, customDay)
            }
        }

        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        val ts = calendar.timeInMillis / 1000
        return ts
    }
}
