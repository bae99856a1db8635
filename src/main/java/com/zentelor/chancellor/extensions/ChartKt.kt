/*
 * Applies shared MPAndroidChart styling to bar and line charts and sets up x-axes for hourly and
 * weekly data. Both initBase functions hide the description, legend, grid background and borders,
 * turn off scaling and pinch zoom, and put the x-axis at the bottom. Each x-axis setup takes a
 * label map from ChartHelper and installs a formatter that looks labels up by x value. Its axis
 * limits are set after ChartHelper.setDefaultXAxis, so they are applied last.
 */
package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.helpers.chart.ChartHelper
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.formatter.ValueFormatter

fun BarChart.initBase() {
    this.setFitBars(true)
    this.description = null
    this.setScaleEnabled(false)
    this.legend.isEnabled = false
    this.setDrawGridBackground(false)

    this.xAxis.position = XAxis.XAxisPosition.BOTTOM
    this.setDrawBorders(false)
    this.isAutoScaleMinMaxEnabled = true
    this.setPinchZoom(false)
}

fun LineChart.initBase() {
    this.description = null
    this.setScaleEnabled(false)
    this.legend.isEnabled = false
    this.setDrawGridBackground(false)

    this.xAxis.position = XAxis.XAxisPosition.BOTTOM
    this.setDrawBorders(false)
    this.isAutoScaleMinMaxEnabled = true

    this.setPinchZoom(false)
}

fun XAxis.initDay24Hours(barWidth: Float, now: String) {
    val labels = ChartHelper.generateDay24HoursLabels(now)
    this.setLabelCount(labels.size, true)
    // This is half a bar width. A bar at x = 3 with width 0.8 spans 2.6 to 3.4, so adding 0.4 to a
    // value before truncating maps it to slot 3.
    val fw = barWidth / 2f
    this.valueFormatter = object : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
            labels.keys.forEach {
                if (it.toInt() == (value + fw).toInt()) return labels[it] ?: ""
            }
            return ""
        }
    }
    ChartHelper.setDefaultXAxis(this, 24)
    // The range is -fw to 24 - fw. With width 0.8 that is -0.4 to 23.6, so the first bar's left
    // edge meets the axis start.
    this.axisMinimum = -fw
    this.axisMaximum = 24.toFloat() - fw
}

fun XAxis.initLast24Hours(barWidth: Float, now: String) {
    val labels = ChartHelper.generateLast24HoursLabels(now)
    this.setLabelCount(labels.size, true)
    val fw = barWidth / 2f
    this.valueFormatter = object : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
            labels.keys.forEach {
                if (it.toInt() == (value + fw).toInt()) return labels[it] ?: ""
            }
            return ""
        }
    }
    ChartHelper.setDefaultXAxis(this, 24)
    this.axisMinimum = -fw
    this.axisMaximum = 24.toFloat() - fw
}

fun XAxis.initWeekDays() {
    val labels = ChartHelper.generateWeekLabels()
    this.setLabelCount(labels.size, true)
    this.valueFormatter = object : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String? {
            return labels[value] ?: ""
        }
    }
    ChartHelper.setDefaultXAxis(this, 7)
    // Half a slot on each side of days 0 to 6 keeps all seven points inside the axis. Labels are
    // looked up by the exact float value, with no offset.
    this.axisMinimum = -0.5f
    this.axisMaximum = 6.toFloat() + 0.5f
    this.setAvoidFirstLastClipping(false)
    this.setCenterAxisLabels(true)
}
