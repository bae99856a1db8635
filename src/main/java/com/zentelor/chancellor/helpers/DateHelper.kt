/*
 * Answers calendar questions about timestamps in a given zone and computes day and billing-period
 * boundaries as epoch seconds. The Long overloads take milliseconds, while the Double overloads
 * take seconds, which are scaled to milliseconds and truncated. The yesterday and tomorrow checks
 * shift by a fixed 24 hours and reuse isToday, which compares local dates through isSameDate.
 * Every function defaults to the system zone.
 */
package com.zentelor.chancellor.helpers

import android.text.format.DateUtils
import com.orhanobut.logger.Logger
import java.time.Duration
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters

object DateHelper {
    fun isToday(tms: Long, zoneId: ZoneId = ZoneId.systemDefault()): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return isSameDate(tms, currentTimeMillis, zoneId)
    }

    fun isYesterday(tms: Long, zoneId: ZoneId = ZoneId.systemDefault()): Boolean {
        // Adding a day moves a timestamp from yesterday into today; around a daylight-saving
        // change the 24-hour shift can land on a different local date.
        return isToday(tms + DateUtils.DAY_IN_MILLIS,zoneId)
    }

    fun isTomorrow(tms: Long, zoneId: ZoneId = ZoneId.systemDefault()): Boolean {
        return isToday(tms - DateUtils.DAY_IN_MILLIS,zoneId)
    }

    fun isToday(ts: Double, zoneId: ZoneId = ZoneId.systemDefault()): Boolean {
        return isToday((ts * 1000).toLong(),zoneId)
    }

    fun isYesterday(ts: Double, zoneId: ZoneId = ZoneId.systemDefault()): Boolean {
        return isToday((ts * 1000).toLong() + DateUtils.DAY_IN_MILLIS,zoneId)
    }

    fun isTomorrow(ts: Double, zoneId: ZoneId = ZoneId.systemDefault()): Boolean {
        return isToday((ts * 1000).toLong() - DateUtils.DAY_IN_MILLIS,zoneId)
    }

    fun getTodayBeginTs(zoneId: ZoneId = ZoneId.systemDefault()): Long {
        return Instant.now().atZone(zoneId).toLocalDate().atStartOfDay(zoneId)
            .toEpochSecond()
    }

    /**
     * Picks customDay in this month when today is earlier than it, and otherwise in next month:
     * with customDay 15, the 10th gives the 15th of this month, while the 15th or the 20th gives
     * the 15th of next month. A day the month lacks throws, and the catch falls back to that
     * month's last day. The result is the start of the chosen day.
     */
    fun getMonthEndTs(customDay: Int, zoneId: ZoneId = ZoneId.systemDefault()): Long {
        val now = ZonedDateTime.now(zoneId)
        val endDate = if (now.dayOfMonth < customDay) {
            try {
                now.withDayOfMonth(customDay)
            } catch (e: Exception) {
                // e.g: customDay==29, now is 2022/02/01, can't simple run  now.withDayOfMonth(customDay)
                now.with(TemporalAdjusters.lastDayOfMonth())
            }
        } else {
            try {
                now.plusMonths(1).withDayOfMonth(customDay)
            } catch (e: Exception) {
                now.plusMonths(1).with(TemporalAdjusters.lastDayOfMonth())
            }
        }
        return endDate.toLocalDate().atStartOfDay(zoneId).toEpochSecond()
    }

    /**
     * Get the end of today (start of tomorrow) in epoch seconds
     */
    fun getTodayTs(zoneId: ZoneId = ZoneId.systemDefault()): Long {
        return ZonedDateTime.now(zoneId).plusDays(1).truncatedTo(ChronoUnit.DAYS).toEpochSecond()
    }

    fun getTodaySeconds(zoneId: ZoneId = ZoneId.systemDefault()): Long {
        val now = ZonedDateTime.now(zoneId)
        val endTime = now.plusDays(1).truncatedTo(ChronoUnit.DAYS)
        // Gives the whole seconds left until the next local midnight; Duration.seconds drops any
        // fractional part.
        val duration = Duration.between(now,endTime)
        Logger.d("getTodaySeconds: now: ${System.currentTimeMillis()/1000}, duration: ${duration.seconds}")
        return duration.seconds
    }

    private fun isSameDate(oneMillis: Long, twoMillis: Long, zoneId: ZoneId): Boolean {
        val oneCa: LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(oneMillis), zoneId)
        val twoCa: LocalDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(twoMillis), zoneId)
        // Compares local year, month and day in the zone, so the time of day plays no part.
        return (oneCa.year == twoCa.year
                && oneCa.monthValue == twoCa.monthValue
                && oneCa.dayOfMonth == twoCa.dayOfMonth)
    }
}
