/*
 * Turns raw numbers into display text: byte counts, transfer and limit rates, durations given in
 * seconds or milliseconds, percentages, latencies and flow category keys. Every size and rate
 * scale steps by 1000, not 1024. The String overloads parse their input and hand it to the numeric
 * overloads, and most numeric paths end in formatDecimal or a DecimalFormat built on the spot. The
 * only shared state is the units array and the two reused DecimalFormat fields. Localized words
 * come from LocalizationUtil string resources.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.data.DoubleWithUnit
import com.orhanobut.logger.Logger
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.roundToInt

object HumanReadbilityUtil {

    /**
     * Always prints exactly two fraction digits. formatBytes uses it, so 500 bytes with minUnit
     * "MB" prints as "0.00 MB".
     */
    private val dfBytes = DecimalFormat("0.00")
    /**
     * The index is the power of 1000, so index 2 ("MB") means bytes / 1000². getBytes and
     * formatFlowSize index into it directly.
     */
    private val units = arrayOf("B", "kB", "MB", "GB", "TB", "PB")
    private const val CATEGORY_DISPLAY_PREFIX = "category_"


    /**
     * Any non-zero remainder modulo 1 counts as having decimals, so 2.0 gives false and 2.5 gives
     * true.
     */
    fun hasDecimals(value: Double) : Boolean {
        return !(value % 1.0 == 0.0)
    }

    fun convertBytes(bytes: String?): String {
        if ( bytes == null || bytes.isEmpty() ) return ""

        var double = 0.0

        // If the text does not parse, the error is logged and the value stays 0.0, so bad input
        // yields "0 B", not an empty string.
        try {
            double = bytes.toDouble()
        }
        catch (e: Exception) {
            Logger.e(e.toString())
        }

        return convertBytes(double)
    }

    fun convertKBytes(kbytes: String?): String {
        if ( kbytes == null || kbytes.isEmpty() ) return ""

        var bytes = 0.0

        try {
            // Multiplies kilobytes by 1000 to get decimal bytes, so "1.5" becomes 1500 bytes and
            // prints as "2 kB".
            bytes = kbytes.toDouble() * 1000
        }
        catch (e: Exception) {
            Logger.e(e.toString())
        }

        return convertBytes(bytes)
    }


    fun convertBytes( bytes: Long , points: Int? = null) : String {
        return convertBytes(bytes.toDouble(), points)
    }

    fun convertBytes( bytes: Double , points: Int? = null): String {
        var value = bytes
        var unit = 0

        // Stops at "PB", so larger values stay in PB with a value of 1000 or more.
        while ( value >= 1000.0 && unit < units.size - 1) {
            value /= 1000.0
            unit++
        }

        val unit_str = when (unit) {
            0 -> "B"
            1 -> "kB"
            2 -> "MB"
            3 -> "GB"
            4 -> "TB"
            else -> "PB"
        }
        if (points != null) {
            return "${formatDecimal(value, points)} $unit_str"
        }

        // Without points, B and kB are rounded HALF_UP to whole numbers and larger units get two
        // decimals. For example, 1500 gives "2 kB" and 1,500,000 gives "1.50 MB".
        return if (unit_str == "B" || unit_str == "kB") {
            "${formatDecimal(value, 0)} $unit_str"
        } else {
            "${formatDecimal(value, 2)} $unit_str"
        }
    }

    fun convertBytesPerSecond ( bits: Double ): String {
        var unit: Int = -1
        // The input is multiplied by 8 to turn bytes into bits. The do-while divides at least
        // once, so kb/s is the smallest unit. The test is strictly greater than 1000, so 125,000
        // gives exactly 1000 and prints as "1,000 kb/s".
        var data = bits * 8
        do {
            unit = unit.inc()
            data /= 1000.0
        }  while ( data > 1000.0)

        val unit_str = when (unit) {
            0 -> "kb/s"
            1 -> "Mb/s"
            2 -> "Gb/s"
            3 -> "Tb/s"
            else -> "Pb/s"
        }

        return if(unit == 0){
            // kb/s is shown without fraction digits
            val df = java.text.DecimalFormat().apply {
                roundingMode = java.math.RoundingMode.HALF_UP // round half up
                minimumFractionDigits = 0
                maximumFractionDigits = 0
            }

            "${df.format(data.coerceAtLeast(0.1))} $unit_str"

        } else {
            // fraction digits depend on how many integer digits the value has
            val df = java.text.DecimalFormat().apply {
                roundingMode = java.math.RoundingMode.HALF_UP // round half up
                // The position of '.' in the text of the value is its count of integer digits. One
                // digit gets 2 decimals and two digits get 1, so 20.0 prints "20.0 Mb/s". Three or
                // more digits get none. Values below 0.1 are lifted to 0.1 first.
                val decimalPlaces = when (data.coerceAtLeast(0.1).toString().indexOf('.')) {
                    1 -> {
                        applyPattern("#.##")
                        2
                    }
                    2 -> {
                        applyPattern("#.#")
                        1
                    }
                    else -> 0
                }
                maximumFractionDigits = decimalPlaces
                minimumFractionDigits = decimalPlaces
            }

            "${df.format(data.coerceAtLeast(0.1))} $unit_str"

        }
    }


    fun formatLimitRate(value: Double) : String {
        var parsedRate =  getLimitRate(value)
        // Only the first rate unit is always shown whole. Other units get two decimals only when
        // the value has a fraction, so 2.5 prints "2.50" and 3.0 prints "3".
        return if (Constants.RATE_UNITS.indexOf(parsedRate.unit) != 0 && hasDecimals(parsedRate.value)) "${formatDecimal(parsedRate.value , 2)} ${parsedRate.unit}" else "${formatDecimal(parsedRate.value, 0) } ${parsedRate.unit}"
    }

    fun getLimitRate(value: Double ) : DoubleWithUnit {
        // Scales the input by 1000. The loop can divide at most once, so the unit index is 0 or 1.
        // For example, 0.5 gives 500 at index 0, and 2.5 gives 2.5 at index 1. If RATE_UNITS has
        // fewer entries than needed, index 0 is used.
        var numOfKb =  value  * 1_000
        var unitIndex = 0

        while ( numOfKb >= 1000 && unitIndex < 1) {
            numOfKb /= 1000
            unitIndex++
        }

        return DoubleWithUnit( numOfKb,
            if (unitIndex < Constants.RATE_UNITS.size) Constants.RATE_UNITS[unitIndex]
            else Constants.RATE_UNITS[0]
        )
    }

    fun formatMb ( bytes: Long ) : String {
        // Decimal megabytes rounded to whole numbers, so 1,500,000 bytes gives "2 MB".
        return "${formatDecimal((bytes / 1000000.0), 0) } MB"
    }


    /**
     * Uses the default locale's separators with grouping by three and HALF_UP rounding. Trailing
     * zeros are kept up to the requested digits, so (1234.5, 2) gives "1,234.50" in an English
     * locale.
     */
    fun formatDecimal(value: Double, points: Int) : String {
        val format = DecimalFormat()
        format.maximumFractionDigits = points
        format.minimumFractionDigits = points
        format.groupingSize = 3
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(value)

    }

    fun formatBytes(numOfBytes: Double, minUnit: String, maxUnit: String) : String {
        var returnUnitValue = getBytes(numOfBytes, minUnit, maxUnit)

        return "${dfBytes.format(returnUnitValue.value)} ${returnUnitValue.unit}"
    }


    fun getBytes(numOfBytes: Double, minUnit: String, maxUnit: String): DoubleWithUnit {
        var limit = units.size - 1
        var lowerlimit = 0

        // A unit name that is not in units leaves its bound at the full range. If min ends up
        // above max, both are reset to "B".."PB".
        units.forEachIndexed { index, string ->
            if (minUnit == string) lowerlimit = index
            if (maxUnit == string) limit = index
        }

        if (lowerlimit > limit) {
            lowerlimit = 0
            limit = units.size - 1
        }

        var unitIndex = 0
        var numOfBytesInUnit = numOfBytes

        // Keeps dividing while the value is at least 1000 or the minimum unit has not been
        // reached, but never past the maximum. So 5e15 bytes capped at "GB" gives 5,000,000 GB.
        while ( (numOfBytesInUnit >= 1000 || unitIndex < lowerlimit ) && unitIndex < limit ) {
            numOfBytesInUnit /= 1000.0
            unitIndex ++
        }

        return DoubleWithUnit(numOfBytesInUnit, units[unitIndex])
    }

    fun formatFlowSize(numOfBytes: Double): String {

        var numOfBytesInUnit = numOfBytes
        var unitIndex = 0

        while ( (numOfBytesInUnit >= 1000 ) && unitIndex < units.size - 1 ) {
            ++unitIndex
            numOfBytesInUnit /= 1000.0
        }
        // "#.#" has no grouping and uses DecimalFormat's default HALF_EVEN rounding. So 999,960
        // bytes becomes 999.96 kB, prints "1000 kB", and the when below rewrites it to "1 MB".
        // Only the kB, MB and GB rollovers are rewritten.
        val flowSize = DecimalFormat("#.#").format(numOfBytesInUnit) + " " + units[unitIndex]

        return when (flowSize) {
            "1000 kB" -> "1 MB"
            "1000 MB" -> "1 GB"
            "1000 GB" -> "1 TB"
            else -> flowSize
        }
    }


    /**
     * Only exactly 1, 2 and 3 get "st", "nd" and "rd". Every other number gets "th".
     */
    private fun convertNumToOrder(i: Int) = when (i) {
        1 -> "${i}st"
        2 -> "${i}nd"
        3 -> "${i}rd"
        else -> "${i}th"
    }

    fun convertDateOfMonth(day: Int): String {
        // The ordinal is put into the resource's "day" mustache placeholder.
        return LocalizationUtil.getStringMustache(R.string.dateUsage_setting_date_desc, "day", convertNumToOrder(day))
    }

    @JvmOverloads
    fun formatMsDuration(tms: Long, n:Int = 3, excludeUnits: Set<String> = setOf("ms")): String{
        return formatSecondsDuration(tms.toDouble() / 1000, n, excludeUnits)
    }

    @JvmOverloads
    fun formatSecondsDuration(value: Double, n:Int = 3, excludeUnits: Set<String> = setOf("ms")): String {
        try {
            // This sub-second path only runs when "ms" is not excluded. With the default set, 0.25
            // falls through and prints "0s".
            if (value < 1 && !excludeUnits.contains("ms")) {
                return "${((value*1000).toInt())}ms"
            }
            val ts = value.toLong()
            var seconds = ts.toInt()
            // Milliseconds come from the fraction before seconds is reduced modulo 60. For
            // example, 3725.5 gives 500 ms, 62 minutes and 5 seconds, which become 1h 2m 5s.
            var milliseconds = ((value - seconds )* 1000).toInt()
            var minutes = 0
            if (ts >= 60) {
                minutes = (ts / 60).toInt()
                seconds = (ts % 60).toInt()
            }
            var hours = 0
            if (minutes >= 60) {
                hours = minutes / 60
                minutes %= 60
            }
            var days = 0
            if (hours >= 24) {
                days = hours / 24
                hours %= 24
            }

            val timeUnits = mutableListOf<String>().apply {
                if (days > 0 && !excludeUnits.contains("d")) add("${days}d")
                if (hours > 0 && !excludeUnits.contains("h")) add("${hours}h")
                if (minutes > 0 && !excludeUnits.contains("m")) add("${minutes}m")
                if (seconds > 0 && !excludeUnits.contains("s")) add("${seconds}s")
                if (milliseconds > 0 && !excludeUnits.contains("ms")) add("${milliseconds}ms")
            }
            // Keeps the first n non-zero, non-excluded parts, largest first, and drops the rest
            // without rounding. So 3725.5 with n = 2 gives "1h 2m".
            var formattedTime = timeUnits.take(n).joinToString(" ")
            // With nothing to show, the fallback unit depends on which units are excluded. If "s"
            // is excluded the result is "0m", else if "ms" is excluded it is "0s", otherwise it is
            // an empty string.
            if (formattedTime.isEmpty()) {
                if (excludeUnits.contains("s")){
                    return "0m"
                }
                else if(excludeUnits.contains("ms")) {
                    return "0s"
                }
                return formattedTime
            }
            return formattedTime

        } catch (_: Exception) {
            return ""
        }
    }



    @JvmOverloads
    fun formatSecondsDurationLong(value: Long,n:Int = 3): String {
        try {
            var minutes = 0
            // Leftover seconds are ignored, so any value under 60 gives "0 minutes".
            if (value >= 60) {
                minutes = (value / 60).toInt()
            }
            var hours = 0
            if (minutes >= 60) {
                hours = minutes / 60
                minutes %= 60
            }
            var days = 0
            if (hours >= 24) {
                days = hours / 24
                hours %= 24
            }

            // Uses fixed English words with singular or plural forms. For example, 90061 gives
            // 1501 minutes, then 25 hours, then "1 day 1 hour 1 minute".
            val timeUnits = mutableListOf<String>().apply {
                if (days > 0) {
                    if (days == 1) {
                        add("$days day")
                    }else {
                        add("$days days")
                    }

                }
                if (hours > 0) {
                    if ( hours == 1) {
                        add("$hours hour")
                    } else {
                        add("$hours hours")
                    }
                }
                if (minutes > 0){
                    if (minutes == 1) {
                        add("$minutes minute")
                    } else {
                        add("$minutes minutes")
                    }
                }
            }
            var formattedTime = timeUnits.take(n).joinToString(" ")
            return formattedTime.ifEmpty { "0 minutes" }

        } catch (_: Exception) {
            return ""
        }
    }

    @JvmOverloads
    fun formatSecondsDurationMedium(value: Double, n: Int=3): String {
        // Computed outside the try. Seconds are dropped as in formatSecondsDurationLong, and hours
        // and minutes use "hr" and "min" with no plural form.
        val ts = value.toLong()
        try {
            var minutes = 0
            if (ts >= 60) {
                minutes = (ts / 60).toInt()
            }
            var hours = 0
            if (minutes >= 60) {
                hours = minutes / 60
                minutes %= 60
            }
            var days = 0
            if (hours >= 24) {
                days = hours / 24
                hours %= 24
            }

            val timeUnits = mutableListOf<String>().apply {
                if (days > 0) {
                    if (days == 1) {
                        add("$days day")
                    }else {
                        add("$days days")
                    }

                }
                if (hours > 0) {
                    add("$hours hr")
                }
                if (minutes > 0){
                    add("$minutes min")
                }
            }
            var formattedTime = timeUnits.take(n).joinToString(" ")
            return formattedTime.ifEmpty { "0 min" }

        } catch (_: Exception) {
            return ""
        }
    }

    /**
     * Strings of length 0 or 1 are returned unchanged. Longer strings get their first character
     * uppercased using the default locale's rules.
     */
    fun upCaseFirstChar (str: String) = if (str.length > 1) "${str.substring(0,1).uppercase(Locale.getDefault())}${str.substring(1)}" else str

    fun convertPercentage(num: Double, keep: Int = 1): String = "${convertPercentage2(num, keep)}%"

    /**
     * The input is a fraction, and keep sets how many zero fraction digits go into the pattern.
     * For example, keep 1 gives "#0.0", so 0.1234 prints "12.3". These patterns use
     * DecimalFormat's default HALF_EVEN rounding.
     */
    fun convertPercentage2(num: Double, keep: Int = 1): String{
        val value =  num * 100
        val sb = StringBuilder()
        for (i in 0 until keep) {
            sb.append("0")
        }
        // "#0.00"
        if (keep == 0 && value < 1) {
            sb.append("0")
        }
        val percentage = if (keep == 0 && value >= 1) {
            DecimalFormat("#0").format(value)
        } else {
            DecimalFormat("#0.${sb}").format(value)
        }
        return percentage
    }

    fun getFlowCategoryDisplay(category: String?): String? {
        try {
            // A null category becomes the key "category_null". Any hyphen in the key is changed to
            // an underscore before the lookup.
            val categoryStringKey = CATEGORY_DISPLAY_PREFIX + category
            return LocalizationUtil.getString(categoryStringKey.replace("-", "_"))
        } catch (ex: Exception) {}
        return category
    }

    fun formatMbps(value: Double): String {
        // The value is already in Mb/s and is only formatted with two fixed decimals.
        return "${DecimalFormat("0.00").format(value)} Mb/s"
    }

    fun formatLatency(value: Double): String {
        // Under 10 ms, one decimal is rounded HALF_UP, so 9.96 gives "10.0 ms". From 10 upward it
        // is rounded to a whole number, with ties going up, so 12.5 gives "13 ms".
        return if (value < 10) {
            "${formatDecimal(value, 1)} ms"
        } else {
            "${value.roundToInt()} ms"
        }
    }

    /**
     * Used only for sub-second values, so 0.1234 gives "0.123s".
     */
    private val secondLessThan1 = DecimalFormat("#0.000")

    fun convertDuration(durationStr: String?, shortMode: Boolean): String {
        try {
            // A null or unparsable input throws, and the catch below turns that into "".
            val double = durationStr!!.toDouble()
            if (double < 1) {
                return secondLessThan1.format(double) + "s"
            }

            // For values of one second or more, the fraction of a second is dropped.
            var sec = double.toLong()
            var min:Int = 0
            var hr:Int = 0
            var day:Int = 0
            if (sec >= 60) {
                min = (sec / 60).toInt()
                sec = sec % 60
            }

            if (min >= 60) {
                hr = (min / 60)
                min = min % 60
            }

            if (hr >= 24) {
                day = (hr / 24)
                hr = hr % 24
            }

            // In short mode only the largest non-zero unit is kept, rounded by the next smaller
            // unit. For example, 5430 s is 1 h 30 min 30 s, which becomes "2 hours" in short mode
            // and "1 hour 30 minutes 30 seconds" otherwise.
            if (shortMode) {
                if (day >= 1) {
                    if (hr >= 12) {
                        day += 1
                    }
                    sec = 0
                    min = 0
                    hr = 0
                } else if (hr >= 1) {
                    if (min >= 30) {
                        hr += 1
                    }
                    // Rounding 23 h 30 min up reaches 24 h, which is shown as 1 day.
                    if (hr == 24) {
                        day = 1
                        hr = 0
                    }
                    sec = 0
                    min = 0
                } else if (min >= 1) {
                    if (sec >= 30) {
                        min += 1
                    }
                    // Rounding 59 min 30 s up reaches 60 min, which is shown as 1 hour.
                    if (min == 60) {
                        hr = 1
                        min = 0
                    }

                    sec = 0
                }
            }


            // Units that are zero are left out. Exactly 1 uses the singular resource and any
            // larger number uses the plural one.
            val timeList = mutableListOf<String>()
            if(day == 1) {
                timeList.add("1 " + LocalizationUtil.getString(R.string.day))
            } else if(day > 1) {
                timeList.add("${day} " + LocalizationUtil.getString(R.string.days))
            }

            if(hr == 1) {
                timeList.add("1 " + LocalizationUtil.getString(R.string.hour))
            } else if(hr > 1) {
                timeList.add("${hr} " + LocalizationUtil.getString(R.string.hours))
            }

            if(min == 1) {
                timeList.add("1 " + LocalizationUtil.getString(R.string.minute))
            } else if(min > 1) {
                timeList.add("${min} " + LocalizationUtil.getString(R.string.minutes))
            }

            if(sec == 1L) {
                timeList.add("1 " + LocalizationUtil.getString(R.string.second))
            } else if(sec > 1L) {
                timeList.add("${sec} " + LocalizationUtil.getString(R.string.seconds))
            }

            return timeList.joinToString(" ")
        } catch (e: Exception) {
            return ""
        }
    }

    /**
     * The same as convertDuration(durationStr, false), so every non-zero unit down to seconds is
     * listed.
     */
    fun convertDuration(durationStr: String?): String {
        return convertDuration(durationStr, false)
    }
}
