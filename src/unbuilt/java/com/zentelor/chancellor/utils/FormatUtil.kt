/*
 * Formats Unix timestamps, given in seconds as a String, Long or Double, into relative spans,
 * dates, times and date-times for the default locale, plus counts and a usage percentage. Most
 * overloads scale seconds by 1000 into a Calendar or Date and pass it to a java.text or
 * android.text.format formatter. The Long and String overloads of formatTimeToRelative return an
 * empty string for null or failing input. formatTimeToDateGMT, is24HourMode, formatHour,
 * formatTimeToHourMinute and formatTimeToDateOneDay read MainApplication.appContext, so that
 * context must exist before they are called.
 */
package com.zentelor.chancellor.utils

import android.text.format.DateUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object FormatUtil {

    /**
     * Parses text such as "1700000000.9" as a Double and truncates it to 1700000000 seconds, so
     * fractional timestamps are accepted. Null or any exception, including non-numeric text,
     * yields "".
     */
    fun formatTimeToRelative(ts: String?) : String {
        return ts?.let {
            try {
                formatTimeToRelative(it.toDouble().toLong())
            } catch (e: Exception) {
                ""
            }
        } ?: ""
    }

    /**
     * Date.time is in milliseconds, so it is divided by 1000 to match the seconds overload.
     */
    fun formatTimeToRelative(date: Date) : String {
        return formatTimeToRelative(date.time / 1000)
    }

    fun formatTimeToRelative(ts: Long?) : String {
        return ts?.let {
            try {
                val now = System.currentTimeMillis()
                // Seconds are scaled to milliseconds and compared with now at one-second
                // granularity, giving text such as "5 minutes ago" or "in 2 hours".
                DateUtils.getRelativeTimeSpanString(it * 1000, now, DateUtils.SECOND_IN_MILLIS).toString()
            } catch (e: Exception) {
                ""
            }
        } ?: ""
    }

    /**
     * One shared parser for ISO-8601 UTC strings ending in a literal 'Z'; the GMT zone makes the
     * parsed instant independent of the device zone.
     */
    private val sdfGMT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply {
        timeZone = TimeZone.getTimeZone("GMT")
    }
    fun formatTimeToDateGMT(time: String?) : String {
        if (time.isNullOrEmpty()) {
            return ""
        }
        return try {
            val date = sdfGMT.parse(time)
            // A null parse result falls back to 0, which formats as the epoch date.
            formatTimeToDate((date?.time ?: 0L) / 1000)
        } catch (e: ParseException) {
            // Unparseable text is returned unchanged rather than blanked.
            time
        }
    }
    fun formatTimeToDate(ts: Long) : String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = ts * 1000
        }
        val dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        return dateFormat.format(calendar.time)
    }

    fun is24HourMode(): Boolean {
        return android.text.format.DateFormat.is24HourFormat(MainApplication.appContext)
    }

    fun formatHour(hour: Int): String {
        // In 24-hour mode hour 9 becomes "09:00". Otherwise the hour goes into today's Calendar
        // and "h:00 aa" turns 13 into "1:00 PM" in an English locale.
        if (is24HourMode()) return String.format("%02d:00", hour)

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        val sdf = SimpleDateFormat("h:00 aa", Locale.getDefault())
        return sdf.format(calendar.time)
    }

    fun formatTimeToHourMinute(ts: Double?) : String {
        ts?:return ""
        val calendar = Calendar.getInstance().apply {
            timeInMillis = (ts*1000).toLong()
        }

        return android.text.format.DateFormat.getTimeFormat(MainApplication.appContext).format(calendar.time)
    }

    fun formatDateTime(ts: Double): String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = (ts * 1000).toLong()
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault())
            .format(calendar.time)
    }

    fun formatNumber(number: Long) : String {
        return String.format("%,d", number)
    }

    fun formatTimeToDateOneDay(ts: Long) : String {
        val calendarNow = Calendar.getInstance().apply {
            timeZone = TimeZone.getDefault()
        }
        val calendar = Calendar.getInstance().apply {
            timeZone = TimeZone.getDefault()
            timeInMillis = ts * 1000
        }
        val s = StringBuilder()
        // The "MM-dd " prefix is added only when the timestamp is more than one day (86,400,000
        // ms) before now. Later or future times show only the time.
        if (calendarNow.timeInMillis - calendar.timeInMillis > DateUtils.DAY_IN_MILLIS) {
            android.text.format.DateFormat.getMediumDateFormat(MainApplication.appContext)
            s.append(SimpleDateFormat("MM-dd ", Locale.getDefault()).format(calendar.time))
        }
        s.append(android.text.format.DateFormat.getTimeFormat(MainApplication.appContext).format(calendar.time))

        return s.toString()
    }

    fun formatDateTimeWithLocale(ts: String, timeStyle: Int = DateFormat.SHORT) : String {
        return formatDateTimeWithLocale(ts.toDouble(), timeStyle)
    }
    fun formatTimeWithLocale(ts: String) : String {
        return formatTimeWithLocale(ts.toDouble())
    }
    fun formatTimeWithLocale(ts: Double) : String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = (ts * 1000).toLong()
        }
        return DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(calendar.time)
    }

    // Remove year part pattern like:
    // yyyy-, yyyy-M-, yyyy年, yyyy年M月d日ah:mm, ...
    // M-d,HH:mm (yyyy-)
    // M月d日 HH:mm (yyyy年)

    fun formatDateTimeWithLocale(ts: Double, timeStyle: Int = DateFormat.SHORT, withoutYear: Boolean = false) : String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = (ts * 1000).toLong()
        }

        val date = calendar.time

        // The cast requires the locale's formatter to be a SimpleDateFormat so its pattern can be
        // read and rewritten.
        val formatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, timeStyle, Locale.getDefault()) as SimpleDateFormat

        if (withoutYear) {
            // The regex removes each run of y's together with the non-letters around it and puts
            // ", " in its place, so a pattern such as "MMM d, y h:mm a" becomes "MMM d, h:mm a".
            val p = formatter.toPattern()
                .replace("[^\\p{Alpha}]*y+[^\\p{Alpha}]*".toRegex(), ", ")
            formatter.applyPattern(p)
        }

        return formatter.format(date)
    }

    fun getTimeAMPM(timeInMillis: Long): String {
        val calendar = Calendar.getInstance().apply {
            this.timeInMillis = timeInMillis
        }
        val dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
        return dateFormat.format(calendar.time)
    }

    fun getDate(ts: Long): String {
        val calendar = Calendar.getInstance().apply {
            timeInMillis = ts*1000
        }
        val dateFormat = SimpleDateFormat("MMM dd", Locale.getDefault())
        return dateFormat.format(calendar.time)
    }
    
    /**
     * Truncates usage/total to a whole percent, and total <= 0 gives 0. Results of 0 or 1 both
     * become 1, so 5 of 1000 (0.5%) reports 1. Negative results pass through unchanged.
     */
    fun getDataPlanPercentageNumber(usage: Double, total: Double): Int {
        val result = when {
            total > 0 -> {
                (((usage * 100) / total)).toInt()
            }
            else -> 0
        }
        return when (result) {
            in 1 downTo 0 -> {
                1
            }
            else -> result
        }
    }
}
