package com.zentelor.chancellor.helpers.chart

import android.graphics.DashPathEffect
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * ChartHelper
 *
 * Helper that provides common helper methods to generate, set and render chart
 */
object ChartHelper {
    // how dashline generate for grid lines
    private val dashEffect = DashPathEffect(floatArrayOf(15f, 15f), 0f)

    /**
     * Method that returns key value pair for 24 hours data label for 5 data labels. Map key is indexes and value is label for formatting
     *
     * @param now label for the first entry
     */
    fun generateLast24HoursLabels(now: String = "Now"): Map<Float, String> {
        // Keys are 24, 18, 12, 6 and 0, newest first. For example, at 14:35 the time rounds up to
        // 15:00 and key 24 gets now. Then 18 gets 9, 12 gets 3, 6 gets 21 and 0 gets 15.
        val labels = mutableMapOf<Float, String>()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.add(Calendar.HOUR, 1) // next top hour
        for (i in 0 until 5) {
            labels[24f - i * 6] = if (i == 0) {
                now
            } else {
                val value = calendar[Calendar.HOUR_OF_DAY]
                // Strips ":00" so whole-hour labels print shorter.
                FormatUtil.formatHour(value).replace(":00", "")
            }
            calendar.add(Calendar.HOUR_OF_DAY, -6) // 5 labels, 6 hours apart
        }
        return labels
    }

    /**
     * Method that returns key value pair for 24 hours data label for 5 data labels. Map key is indexes and value is label for formatting
     *
     * @param now label for the first entry
     */
    fun generateDay24HoursLabels(now: String = "Now"): Map<Float, String> {
        val labels = mutableMapOf<Float, String>()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.SECOND, 0)
        // Starts at today's midnight, so after the first step back each key k (18, 12, 6, 0) is
        // labelled hour k. Key 24 always gets now.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        for (i in 0 until 5) {
            labels[24f - i * 6] = if (i == 0) {
                now
            } else {
                val value = calendar[Calendar.HOUR_OF_DAY]
                FormatUtil.formatHour(value).replace(":00", "")
            }
            calendar.add(Calendar.HOUR_OF_DAY, -6) // 5 labels, 6 hours apart
        }
        return labels
    }

    /**
     * Method that returns key value pair representing the week day
     *
     * @return Key value pair where key is the index of date. Value is the date label. One extra index to the left is provided for reference
     */
    fun generateWeekLabels(): Map<Float, String> {
        val labels = mutableMapOf<Float, String>()
        val calendar = Calendar.getInstance()
        // Six days back, so the seven labels run from six days ago to today.
        calendar.add(Calendar.DATE, -6)
        labels[-1.5f] = ""

        val format = SimpleDateFormat("EEE", Locale.getDefault())

        for (i in 0 until 7) {
            // Day i (0 oldest, 6 today) is keyed at i - 0.5, so today sits at 5.5. Key -1.5 stays
            // blank.
            labels[i - 0.5f] = format.format(calendar.time)
            calendar.add(Calendar.DATE, 1)
        }

        return labels
    }

    /**
     * Method that sets value formatter to the chart x-axis
     *
     * @param xAxis Axis to set the labels for
     * @param labels Specified value to be used as label
     */
    fun setXAxisLabels(
        xAxis: XAxis,
        labels: Map<Float, String>
    ) {
        // Forces one label per map entry, evenly spaced over the axis range.
        xAxis.setLabelCount(labels.size, true)

        // set x-axis formatter
        xAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(
                value: Float,
                axis: AxisBase?
            ): String {
                // get value from map
                for (key in labels.keys) {
                    // Both sides are truncated toward zero, so key 5.5 matches values from 5 up to
                    // below 6. When several keys truncate alike, the first in insertion order
                    // wins.
                    if (key.toInt() == value
                            .toInt()
                    ) {
                        return labels[key] ?: ""
                    }
                }
                return ""
            }
        }
    }

    /**
     * Method that sets common configuration to the chart like label color or specific minimum value
     *
     * @param xAxis Chart axis to set for
     * @param dataSize max value of axis
     */
    fun setDefaultXAxis(
        xAxis: XAxis,
        dataSize: Int
    ) {
        // axis range from 0 to dataSize
        xAxis.setAxisMinimum(0f)
        xAxis.setAxisMaximum(dataSize.toFloat())

        // make the line not show
        xAxis.disableAxisLineDashedLine()
        xAxis.setDrawAxisLine(false)

        // make the grid dotted line
        xAxis.gridLineWidth = 1f
        xAxis.setGridDashedLine(dashEffect)
        xAxis.gridColor = ColorUtil.getColorByResourceId(R.color.chart_grid_color)

        // make the text to a different color
        xAxis.textColor = ColorUtil.getColorByResourceId(R.color.text_description)

        // set avoid clipping
        xAxis.setAvoidFirstLastClipping(true)
    }

    /**
     * Method that sets common configuration to the chart like label color or specific minimum value
     *
     * @param yAxis Chart axis to set for
     */
    fun setDefaultYAxis(yAxis: YAxis) {
        // y axis starts at 0
        yAxis.setAxisMinimum(0f)

        // make the line not show
        yAxis.setDrawAxisLine(false)

        // make the grid dotted line
        yAxis.gridLineWidth = 1f
        yAxis.setGridDashedLine(dashEffect)
        yAxis.gridColor = ColorUtil.getColorByResourceId(R.color.chart_grid_color)

        // make the text to a different color
        yAxis.textColor = ColorUtil.getColorByResourceId(R.color.text_description)
    }

    /**
     * Method that calculate the max value of the two speeds
     *
     * @param upload upload speed
     * @param download download speed
     * @return max value to be used for the chart, rounded up to the next step of 10 (below 100) or 100.
     */
    fun getUploadDownloadMaxY(
        upload: Float,
        download: Float
    ): Float {
        val max =
            upload.coerceAtLeast(download) // max value represent the highest point in chart
        // For example, 42 gives 50, and 47 gives 60 because it is within 5 of 50. Likewise 97
        // gives 100 and 250 gives 300. A max of 1900 or more is returned unrounded.
        val interval = if (max < 100) 10f else 100f

        // finding the interval
        for (i in 1..19) {
            if (max < i * interval) {
                // If close to next interval, add a 10, make the y max much nicer
                if (i * interval < 100 && i * interval - max < 5) {
                    // Only the 10-step range reaches here, since i * 100 is never below 100.
                    return (i + 1) * (10 + 0.0f)
                }
                return (i * interval).toFloat()
            }
        }
        return max
    }

    fun getMedian(values: Array<Double>): Double {
        // check for empty
        if (values.isEmpty()) {
            // Empty input gives 0.0 rather than throwing.
            return 0.0
        } else if (values.size == 1) {
            return values[0]
        }

        // sort the array and find value
        values.sort()
        return if (values.size % 2 ==
            0
        ) { // take the avg if its even size. Ex. 1, 3, 5, 7. Median = (3 + 5) / 2. take midpoint value
            val sum = values[values.size / 2] + values[values.size / 2 - 1]
            sum / 2
        } else { // take midpoint if dataset is odd. Ex 1, 3, 5, 7, 9. Median = 5. take midpoint value
            values[values.size / 2]
        }
    }
}
