/*
 * Turns epoch timestamps (whole or fractional seconds, or milliseconds), GMT time strings and
 * counts into display text. Most methods build a new formatter on each call, using the locale from
 * LocalConfigManager, the device's 12/24-hour setting read through appContext, or both. A few use
 * fixed English patterns instead. Seconds-based overloads multiply by 1000 and delegate to their
 * millisecond counterparts. The count and percentage helpers do plain arithmetic and rounding with
 * no clock involved.
 */
package com.zentelor.chancellor.helpers

import android.text.format.DateUtils.SECOND_IN_MILLIS
import android.text.format.DateUtils.getRelativeTimeSpanString
import com.zentelor.chancellor.MainApplication.Companion.appContext
import com.zentelor.chancellor.managers.LocalConfigManager
import com.orhanobut.logger.Logger
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.text.DateFormat
import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object FormatUtil {
    /**
     * Shared formatter used only by toISODateString; unlike sdfGMT, its time zone is not set in
     * init.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)

    /**
     * Parses strings without milliseconds; init pins it to GMT so the trailing literal Z is read
     * as UTC.
     */
    private val sdfGMT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH)

    init {
        sdfGMT.timeZone = TimeZone.getTimeZone("GMT")
    }

    fun formatTimeToRelative(date: Date): String {
        return formatMsToRelative(date.time)
    }

    /**
     * Takes whole seconds, so 90 becomes 90000 ms before delegating.
     */
    fun formatTimeToRelative(ts: Long): String {
        return formatMsToRelative(ts * 1000)
    }

    /**
     * Expects milliseconds and measures against the current clock with one-second granularity; any
     * exception yields an empty string.
     */
    fun formatMsToRelative(ts: Long): String {
        try {
            return getRelativeTimeSpanString(ts, System.currentTimeMillis(), SECOND_IN_MILLIS).toString()
        } catch (e: Exception) {
        }

        return ""
    }

    /**
     * Null or empty input gives an empty string, and unparseable text is returned unchanged. A
     * successful parse is converted to seconds and rendered as a medium date. A null parse result
     * falls back to 0, the epoch.
     */
    fun formatTimeToDateGMT(time: String?): String {
        if (time.isNullOrEmpty()) {
            return ""
        }

        return try {
            val date = sdfGMT.parse(time)
            formatTimeToDate((date?.time ?: 0L) / 1000)
        } catch (e: ParseException) {
            time
        }
    }

    /**
     * Expects seconds and renders a medium-style date in the configured locale and the default
     * time zone.
     */
    fun formatTimeToDate(ts: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ts * 1000

        val formatter = DateFormat.getDateInstance(DateFormat.MEDIUM, LocalConfigManager.getInstance().locale)

        return formatter.format(calendar.time)
    }

    fun is24HourMode(): Boolean {
        return android.text.format.DateFormat.is24HourFormat(appContext)
    }

    fun toISODateString(): String {
        return sdf.format(System.currentTimeMillis())
    }

    /**
     * Takes an hour from 0 to 23. In 24-hour mode 7 gives "07:00". Otherwise today's calendar gets
     * its hour replaced, and the pattern prints a literal 00 for minutes, so 13 gives "1:00 PM" in
     * an English locale.
     */
    fun formatHour(hour: Int): String {
        if (is24HourMode())
            return String.format("%02d:00", hour)

        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour

        val sdf = SimpleDateFormat("h:00 aa", LocalConfigManager.getInstance().locale)
        return sdf.format(calendar.time)
    }

    /**
     * Null gives an empty string. The fractional part of the seconds is dropped, and the pattern
     * uses the formatter's default locale rather than the configured one.
     */
    fun formatTimeToHourMinute(ts: Double?, zoneId: ZoneId = ZoneId.systemDefault()): String {
        if (ts == null)
            return ""

        val dateTime = Instant.ofEpochSecond(ts.toLong()).atZone(zoneId)

        return dateTime.format(DateTimeFormatter.ofPattern(if (is24HourMode()) {
            "HH:mm"
        } else {
            "h:mm a"
        }))
    }

    fun formatMsToHourMinute(tms: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = tms

        val formatter = android.text.format.DateFormat.getTimeFormat(appContext)

        return formatter.format(calendar.time)
    }

    /**
     * Keeps fractional seconds down to the millisecond: 1.5 becomes 1500 ms.
     */
    fun formatDateTime(ts: Double, zoneId: ZoneId = ZoneId.systemDefault()): String {
        return formatDateTimeWithMs((ts * 1000).toLong(), zoneId)
    }

    fun formatDateTimeWithTs(ts: Long, zoneId: ZoneId = ZoneId.systemDefault()): String {
        return formatDateTimeWithMs(ts * 1000, zoneId)
    }

    fun formatDateTimeWithMs(ms: Long, zoneId: ZoneId): String {
        val zonedDateTime = Instant.ofEpochMilli(ms).atZone(zoneId)
        // Medium date paired with short time, localized by the configured locale.
        val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.SHORT).withLocale(LocalConfigManager.getInstance().locale)
        return zonedDateTime.format(formatter)
    }

    fun formatDateTimeLongWithMs(ms: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ms
        val formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.SHORT, LocalConfigManager.getInstance().locale)
        return formatter.format(calendar.time)
    }

    fun formatDateTimeShort(ts: Double): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = (ts * 1000).toLong()
        val formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT, LocalConfigManager.getInstance().locale)
        return formatter.format(calendar.time)
    }

    fun formatDateYearWithMs(ms: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ms
        val formatter = SimpleDateFormat("MMM yyyy", LocalConfigManager.getInstance().locale)
        return formatter.format(calendar.time)
    }

    fun formatMonthDayWithMs(ms: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ms
        val formatter = SimpleDateFormat("MMM dd", LocalConfigManager.getInstance().locale)
        return formatter.format(calendar.time)
    }

    fun formatMonthYearWithMs(ms: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ms
        val formatter = SimpleDateFormat("MMM, yyyy", LocalConfigManager.getInstance().locale)
        return formatter.format(calendar.time)
    }

    fun formatFullMonthYearWithMs(ms: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ms
        val formatter = SimpleDateFormat("LLLL yyyy", LocalConfigManager.getInstance().locale)
        return formatter.format(calendar.time)
    }

    /**
     * Grouping follows the default locale; 1234567 gives "1,234,567" in English.
     */
    fun formatNumber(number: Long): String {
        return String.format("%,d", number)
    }

    fun formatFlowCount(number: Long): String {
        val formatedString = formatNumber(number)
        // Counts digits of the raw value, so six or more digits switch to compact form. For
        // example, 99999 stays "99,999" while 123456 becomes "123.5K".
        if (number.toString().replace(",", "").length >= 6) {
            return formatCount(number)
        }
        return formatedString
    }

    /**
     * Splits into hours and remainder: 135 gives "2 hr 15 min" and 120 gives "2 hr". Under an
     * hour, the original value is printed, so 45 gives "45 min".
     */
    fun formatMinutes(minutes: Int): String {
        val hours = minutes / 60
        val minutes2 = minutes % 60
        return if (hours > 0 && minutes2 > 0) {
            "$hours hr $minutes2 min"
        } else if (hours > 0) {
            "$hours hr"
        } else {
            "$minutes min"
        }
    }

    fun formatCount(number: Long): String {
        val suffix = arrayOf("", "K", "M")
        var count = 0
        var num = number.toDouble()
        // Divides by 1000 at most twice, so values of a billion or more stay in millions:
        // 2500000000 ends at 2500 and returns "2500M".
        while (count < suffix.size - 1 && num >= 1000) {
            count++
            num /= 1000
        }

        // Whole values use "0" and the rest use one decimal. The replace strips a decimal that
        // rounds to .0, so 1999 becomes 1.999, then "2.0", then "2K".
        var isInteger = (num % 1) == 0.0
        val formatter = DecimalFormat(if (isInteger) "0" else "0.0")
        val da: Double = num

        val result = formatter.format(da)
            .replace(".0", "") + (suffix.getOrNull(count) ?: "")

        return result
    }

    /**
     * Takes seconds and always prints time in the device format.
     */
    fun formatTimeToDateOneDay(ts: Long): String {
        val now = Calendar.getInstance()
        now.timeZone = TimeZone.getDefault()

        val ts1 = Calendar.getInstance()
        ts1.timeZone = TimeZone.getDefault()
        ts1.timeInMillis = ts * 1000

        return StringBuilder().apply {
            // Only timestamps more than 24 hours old get a numeric "MM-dd " prefix. Future
            // timestamps give a negative difference and show time only.
            if ((now.timeInMillis - ts1.timeInMillis) > 24 * 3600 * 1000) {
                android.text.format.DateFormat.getMediumDateFormat(appContext)

                val sdf = SimpleDateFormat("MM-dd ", LocalConfigManager.getInstance().locale)
                append(sdf.format(ts1.time))
            }

            append(android.text.format.DateFormat.getTimeFormat(appContext).format(ts1.time))
        }.toString()
    }

    /**
     * Always prints numeric month-day followed by the device-format time, for seconds input.
     */
    fun formatDateTimeWithoutYear(ts: Long): String {
        val now = Calendar.getInstance()
        now.timeZone = TimeZone.getDefault()

        val ts1 = Calendar.getInstance()
        ts1.timeZone = TimeZone.getDefault()
        ts1.timeInMillis = ts * 1000

        android.text.format.DateFormat.getMediumDateFormat(appContext)

        val sdf = SimpleDateFormat("MM-dd ", LocalConfigManager.getInstance().locale)

        return sdf.format(ts1.time) + android.text.format.DateFormat.getTimeFormat(appContext).format(ts1.time)
    }

    fun formatDateTimeWithLocale(ts: String, timeStyle: Int = SimpleDateFormat.SHORT): String {
        return formatDateTimeWithLocale(ts.toDouble(), timeStyle)
    }

    fun formatTimeWithLocale(ts: String): String {
        return formatTimeWithLocale(ts.toDouble())
    }

    /**
     * Checks today, tomorrow and yesterday in that order, and only the today branch honours
     * withAt. Older or later times use fixed English patterns, adding the year when
     * isTimestampThisYear is false.
     */
    fun formatTimeText(ts: Double, withAt: Boolean = false): String {
        if (DateHelper.isToday(ts))
            return "${if (withAt) "at " else ""}${formatTimeToHourMinute(ts)}"

        if (DateHelper.isTomorrow(ts))
            return "tomorrow at ${formatTimeToHourMinute(ts)}"

        if (DateHelper.isYesterday(ts))
            return "yesterday at ${formatTimeToHourMinute(ts)}"

        val timestampInt = ts.toLong()

        try {
            return if (isTimestampThisYear(timestampInt)) {
                // DateFormat.format accepts a Number and treats it as milliseconds, so the Double
                // product is formatted directly.
                if (is24HourMode()) SimpleDateFormat("MMM dd 'at' HH:mm", Locale.ENGLISH).format(ts * 1000)
                else SimpleDateFormat("MMM dd 'at' hh:mm aa", Locale.ENGLISH).format(ts * 1000)
            } else {
                if (is24HourMode()) SimpleDateFormat("MMM dd, yyyy 'at' HH:mm", Locale.ENGLISH).format(ts * 1000)
                else SimpleDateFormat("MMM dd, yyyy 'at' hh:mm aa", Locale.ENGLISH).format(ts * 1000)
            }
        } catch (e: Exception) {
            // Any failure is logged with the timestamp, and the method returns an empty string.
            Logger.e("" + e + timestampInt)
        }

        return ""
    }

    /**
     * Takes whole seconds and reads their year in UTC. It compares that year with the current year
     * from the default zone.
     */
    fun isTimestampThisYear(timestamp: Long): Boolean {
        val dateTime = LocalDateTime.ofEpochSecond(timestamp, 0, ZoneOffset.UTC)
        val currentYear = LocalDateTime.now().year
        return dateTime.year == currentYear
    }

    fun formatTimeWithLocale(ts: Double): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = (ts * 1000).toLong()
        val formatter = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, LocalConfigManager.getInstance().locale)
        return formatter.format(calendar.time)
    }

    /**
     * Takes milliseconds, renders a medium date with the given time style, and can drop the year.
     */
    fun formatMsWithLocale(tms: Long, timeStyle: Int = SimpleDateFormat.SHORT, withoutYear: Boolean = false): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = tms
        val date = calendar.time
        // The cast relies on the platform returning a SimpleDateFormat, since toPattern and
        // applyPattern are needed below.
        val dateFormat = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, timeStyle, LocalConfigManager.getInstance().locale) as SimpleDateFormat
        if (withoutYear) {
            try {
                // strip the year field and its separators from the localized pattern
                var pattern = dateFormat.toPattern()
                // Each run of y, with the non-letter characters around it, becomes one space. For
                // a pattern such as "MMM d, y, h:mm a" this leaves "MMM d h:mm a".
                pattern = pattern.replace(Regex("[^\\p{Alpha}]*y+[^\\p{Alpha}]*"), " ")

                // That character can stay as literal text after the y run is removed, so it is
                // stripped separately.
                pattern = pattern.replace("年", "")

                dateFormat.applyPattern(pattern.trim())
            } catch (e: Exception) {
                // On failure the formatter keeps its full localized pattern, so the year is still
                // shown.
                e.printStackTrace()
            }
        }

        val formattedDateTime = dateFormat.format(date)
        return formattedDateTime
    }

    fun formatDateTimeWithLocale(ts: Double, timeStyle: Int = SimpleDateFormat.SHORT, withoutYear: Boolean = false): String {
        return formatMsWithLocale((ts * 1000).toLong(), timeStyle, withoutYear)
    }

    /**
     * Returns the short localized time, whatever the AM/PM style of the locale.
     */
    fun getTimeAMPM(timeInMillis: Long): String {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        val formatter = SimpleDateFormat.getTimeInstance(SimpleDateFormat.SHORT, LocalConfigManager.getInstance().locale)
        return formatter.format(calendar.time)
    }

    /**
     * Takes seconds and formats in the given zone; the default pattern gives month abbreviation
     * and day.
     */
    fun getDate(timestamp: Long, zoneId: ZoneId = ZoneId.systemDefault(), pattern: String = "MMM dd"): String {
        val instant = Instant.ofEpochSecond(timestamp)
        val formatter = DateTimeFormatter.ofPattern(pattern, LocalConfigManager.getInstance().locale).withZone(zoneId)
        return formatter.format(instant)
    }

    /**
     * Covers the last seven days, including today, in the given zone. If the start date's text
     * begins with today's month name, the month is not repeated, giving "March 03 - 09" rather
     * than "March 03 - March 09".
     */
    fun formatDateRange(zoneId: java.time.ZoneId): String {
        val firstFormatter = DateTimeFormatter.ofPattern("MMMM dd", LocalConfigManager.getInstance().locale)
        val today = LocalDate.now(zoneId)
        val thisWeekStart = today.minusDays(6)

        val firstDate = thisWeekStart.format(firstFormatter)
        val day = today.format(DateTimeFormatter.ofPattern("dd"))
        val month = today.format(DateTimeFormatter.ofPattern("MMMM"))

        return if (firstDate.startsWith(month)) {
            "$firstDate - $day"
        } else {
            "$firstDate - $month $day"
        }
    }

    /**
     * Takes seconds and adds an abbreviated weekday before the full month name and day.
     */
    fun formatDateWithWeek(timestamp: Long, zoneId: ZoneId): String {
        val instant = Instant.ofEpochSecond(timestamp)
        val formatter = DateTimeFormatter.ofPattern("EEE, MMMM dd", LocalConfigManager.getInstance().locale).withZone(zoneId)
        return formatter.format(instant)
    }

    /**
     * Truncates to an integer, then lifts 0 and 1 to 1. A zero usage, or a non-positive total,
     * therefore still returns 1.
     */
    fun getDataPlanPercentageNumber(usage: Double, total: Double): Int {
        var percentage = if (total > 0) {
            (usage * 100 / total).toInt()
        } else {
            0
        }

        if (percentage in 0..1) {
            percentage = 1
        }

        return percentage
    }

    /**
     * Only shares strictly between 0 and 1 are lifted: allow 1 of 500 gives 0.2, returned as 1.
     * Zero stays 0.
     */
    fun getRuleStatsPercentageNumber(allow: Long, total: Long): Int {
        var percentage = if (total > 0) {
            (allow * 100.toDouble() / total)
        } else {
            0.toDouble()
        }

        if (percentage > 0 && percentage < 1) {
            percentage = 1.toDouble()
        }

        return percentage.toInt()
    }
}
