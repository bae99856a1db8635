/*
 * Turns raw numbers into display text: byte counts and flow sizes in units of 1000, bit rates,
 * rate limits, percentages, durations, a day-of-month ordinal and localized category labels. The
 * byte and rate helpers divide by 1000 until the value fits and pick the unit from how many
 * divisions were made. String inputs are parsed first, and each caller chooses what a parse
 * failure gives. Localized words and templates come from LocalizationUtil.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.R
import com.zentelor.chancellor.constants.Constants
import com.orhanobut.logger.Logger
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale

object HumanReadbilityUtil {
    private const val CATEGORY_DISPLAY_PREFIX = "category_"
    private val dfBytes = DecimalFormat("0.00")
    /**
     * Index i means the value has been divided by 1000 i times; formatBytes and formatFlowSize
     * read units by that index.
     */
    private val units = arrayOf("B", "KB", "MB", "GB", "TB", "PB")
    /**
     * Used only for durations under one second, which always show three decimals, e.g. 0.5 gives
     * "0.500".
     */
    private val secondLessThan1 = DecimalFormat("#0.000")


    /**
     * Null or empty input gives an empty string, while unparseable text is logged and formatted as
     * 0, giving "0 B".
     */
    fun convertBytes(bytes: String?): String {
        var size = bytes
        if (size.isNullOrEmpty()) {
            return ""
        }
        var num:Double = 0.0
        try {
            num = size.toDouble()
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        return convertBytes(num)
    }

    fun convertKBytes(kbytes: String?): String {
        var size = kbytes
        if (size.isNullOrEmpty()) {
            return ""
        }
        var num:Double = 0.0
        try {
            // Kilobytes become bytes with a factor of 1000, so "1.5" becomes 1500.0 and is shown
            // as "2 KB" because KB values are rounded half-up to whole numbers.
            num = size.toDouble() * 1000
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        return convertBytes(num)
    }

    /**
     * A special suffix is chosen only for exactly 1, 2 and 3; every other number gets "th".
     */
    private fun convertNumToOrder(num: Int): String {
        return when (num) {
            1 -> num.toString() + "st"
            2 -> num.toString() + "nd"
            3 -> num.toString() + "rd"
            else -> num.toString() + "th"
        }
    }

    /**
     * Unit names are matched exactly against units, and a name that matches nothing keeps the
     * default bound of B or PB.
     */
    fun formatBytes(numOfBytes:Double, minUnit:String, maxUnit:String): String {
        var bytes = numOfBytes
        var unitIndex = 0
        var minIndex = 0
        var maxIndex = units.size - 1

        // Number between 0 and 999 is more readable
        val readabilityBase = 1000

        for(i in units.indices) {
            if(minUnit == units[i]) {
                minIndex = i
            }

            if(maxUnit == units[i]) {
                maxIndex = i
            }
        }

        // Reset incorrect unit
        if(minIndex > maxIndex) {
            // Falls back to the full B to PB range.
            minIndex = 0
            maxIndex = units.size - 1
        }

        // Divides while the value is at least 1000 or still below the minimum unit, e.g. 500 bytes
        // with min "KB" becomes "0.50 KB".
        while (bytes >= readabilityBase || unitIndex < minIndex) {
            // Exceeds max unit
            if(unitIndex >= maxIndex) {
                // Values beyond the maximum unit stay in it, e.g. 5,000,000 bytes with max "KB"
                // gives "5000.00 KB".
                break
            }

            unitIndex++
            bytes /= readabilityBase
        }

        return "${dfBytes.format(bytes)} ${units[unitIndex]}"
    }

    fun convertDateOfMonth(day: Int): String {
        // The ordinal fills the "day" placeholder of the localized template.
        return LocalizationUtil.getStringMustache(R.string.dateUsage_setting_date_desc, "day", convertNumToOrder(day))
    }

    fun convertBytes(bytes: Long, points: Int? = null): String {
        return convertBytes(bytes.toDouble(), points)
    }

    /**
     * pos stops at 5, so anything at or past 1000 TB is shown in PB. Without points, B and KB are
     * whole numbers and larger units get two decimals, e.g. 1,234,567 gives "1.23 MB".
     */
    fun convertBytes(bytes: Double, points: Int? = null): String {
        var num = bytes
        var pos = 0
        while (num >= 1000 && pos < 5) {
            num /= 1000
            pos++
        }

        val unit = when (pos) {
            0 -> "B"
            1 -> "KB"
            2 -> "MB"
            3 -> "GB"
            4 -> "TB"
            else -> "PB"
        }

        if (points != null) {
            return "${formatDecimal(num, points)} ${unit}"
        }

        if (unit == "B" || unit == "KB") {
            return "${formatDecimal(num, 0)} ${unit}"
        }
        return "${formatDecimal(num, 2)} ${unit}"
    }


    /**
     * The input is multiplied by 8 and divided at least once, so the smallest unit is kb/s. For
     * example, 1,250,000 becomes 10,000,000, then 10,000 kb/s, then 10.0 Mb/s, shown as "10.0
     * Mb/s".
     */
    fun convertBytesPerSecond(bits: Double): String {
        var unit = "kb/s"
        var pos = -1
        var num = bits * 8
        do {
            num /= 1000
            pos++
        } while (num > 1000);

        // Keeps the value positive, but at the kb/s level, where no fraction digits are shown, 0.1
        // still prints as "0".
        num = num.coerceAtLeast(0.1)
        unit = when (pos) {
            0 -> "kb/s"
            1 -> "Mb/s"
            2 -> "Gb/s"
            3 -> "Tb/s"
            else -> "Pb/s"
        }

        val df = DecimalFormat()
        df.roundingMode = RoundingMode.HALF_UP
        if(pos == 0) {
            df.maximumFractionDigits = 0
            df.minimumFractionDigits = 0
        } else {
            // One digit before the decimal point: 2 fraction digits, e.g. 9.45 Mb/s
            // Two digits: 1 fraction digit, e.g. 99.1 Mb/s
            // More digits: no fraction digits, e.g. 945 Mb/s
            val size = num.toString().indexOf('.')
            if(size == 1) {
                df.applyPattern("#.##")
                df.maximumFractionDigits = 2
                df.minimumFractionDigits = 2
            } else if(size == 2) {
                df.applyPattern("#.#")
                df.maximumFractionDigits = 1
                df.minimumFractionDigits = 1
            } else {
                df.maximumFractionDigits = 0
                df.minimumFractionDigits = 0
            }
        }

        return df.format(num) + " " + unit
    }

    /**
     * Scales by 1000 and moves up at most one unit: 0.5 gives 500 in the first unit with no
     * decimals, and 2.5 gives 2.50 in the second unit.
     */
    fun formatLimitRate(value: Double): String {
        var num = value * 1000
        var pos = 0

        while (num >= 1000 && pos < 1) {
            num /= 1000
            pos++
        }
        // Falls back to the first unit if RATE_UNITS has fewer entries than pos needs.
        val unit = if(pos < Constants.RATE_UNITS.size) Constants.RATE_UNITS[pos] else Constants.RATE_UNITS[0]
        if(pos == 0) {
            return "${formatDecimal(num, 0)} ${unit}"
        }

        return "${formatDecimal(num, 2)} ${unit}"
    }

    /**
     * Shows exactly points fraction digits, rounded half-up, with the default locale's grouping
     * every three digits, e.g. 1234.5 with 0 points gives "1,235" where the comma is the grouping
     * separator.
     */
    fun formatDecimal(value: Double, points: Int): String {
        val df = DecimalFormat()
        df.maximumFractionDigits = points
        df.minimumFractionDigits = points
        df.groupingSize = 3
        df.roundingMode = RoundingMode.HALF_UP
        return df.format(value)
    }

    /**
     * Shows at most one decimal and drops a trailing zero, so 1,500,000 gives "1.5 MB" and
     * 2,000,000 gives "2 MB".
     */
    fun formatFlowSize(numOfBytes: Double): String {
        var bytes = numOfBytes
        var pos = 0
        while (bytes >= 1000 && pos < units.size - 1) {
            bytes /= 1000
            pos++
        }
        val df = DecimalFormat("#.#")
        return "${df.format(bytes)} ${units[pos]}"
    }

    /**
     * Null or non-numeric input throws inside the try, and the catch returns an empty string.
     */
    fun convertDuration(durationStr: String?, shortMode: Boolean): String {
        try {
            val double = durationStr!!.toDouble()
            if (double < 1) {
                return secondLessThan1.format(double) + "s"
            }

            // Fractions of a second are truncated before the value is split into days, hours,
            // minutes and seconds.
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

            // Short mode keeps only the largest nonzero unit, rounded at the halfway point, e.g. 1
            // day 13 h gives "2 days" and 2 h 30 min gives "3 hours".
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
                    // 23 h 30 min or more rounds to 24 h, which is carried into one day so the
                    // result never reads "24 hours".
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
                    if (min == 60) {
                        hr = 1
                        min = 0
                    }

                    sec = 0
                }
            }


            // Zero parts are left out and a value of exactly 1 uses the singular word, so 60.0
            // gives "1 minute".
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

    fun convertDuration(durationStr: String?): String {
        return convertDuration(durationStr, false)
    }

    /**
     * A string of one character is returned unchanged because of the length > 1 check.
     */
    fun upCaseFirstChar(str: String?): String? {
        if (str != null && str.length > 1) {
            val firstChar = str.substring(0, 1).uppercase(Locale.getDefault())
            return firstChar + str.substring(1)
        }
        return str
    }

    /**
     * num is a fraction and keep is the number of fraction digits in the pattern, e.g. 0.1234 with
     * keep 1 gives "12.3%".
     */
    fun convertPercentage(num: Double, keep: Int = 1): String {
        var perc = StringBuilder()
        if (keep > 0) {
            for (i in 0 until keep) {
                perc.append("0")
            }
        }
        val df = DecimalFormat(if (keep == 0) "#0" else "#0." + perc)
        return df.format(num * 100) + "%"
    }

    fun getFlowCategoryDisplay(category:String?): String? {
        try {
            // Hyphens become underscores in the key, so "video-call" is looked up as
            // "category_video_call", and if the lookup throws, the raw category is returned.
            return LocalizationUtil.getString("category_$category".replace("-","_"))
        } catch (e:Exception) {
            // Do nothing
        }
        return category
    }
}
