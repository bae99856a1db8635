package com.zentelor.chancellor.helpers.chart

import com.zentelor.chancellor.R
import com.zentelor.chancellor.extensions.initBase
import com.zentelor.chancellor.helpers.ColorUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.roundToInt

/**
 * Draws the hourly packet loss of the last 24 hours as bars (y in percent) against the right
 * axis. Bars take the given colors, one a bar, or primary blue when none are given.
 */
object PacketLossChartUtil {
    /**
     * 24 hourly slots.
     */
    private const val dataSize = 24

    fun render(chart: BarChart, data: List<BarEntry>, colors: List<Int>) {
        chart.data = getBarData(data, colors)

        chart.initBase()
        chart.axisLeft.isEnabled = false
        chart.axisRight.isEnabled = true

        val xAxis = chart.xAxis
        ChartHelper.setXAxisLabels(xAxis, ChartHelper.generateLast24HoursLabels())
        ChartHelper.setDefaultXAxis(xAxis, dataSize)

        val axisRight = chart.axisRight
        ChartHelper.setDefaultYAxis(axisRight)
        // Forced count gives 0, the midpoint and the top.
        axisRight.setLabelCount(3, true)
        // The scale is at least 0..5 percent, and reaches the highest bar otherwise.
        axisRight.axisMaximum = maxOf(5f, data.maxOfOrNull { it.y } ?: 0f)
        axisRight.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return "${value.roundToInt()}%"
            }
        }

        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    private fun getBarData(values: List<BarEntry>, colors: List<Int>): BarData {
        val dataSet = BarDataSet(values, "").apply {
            setDrawValues(false)
            axisDependency = YAxis.AxisDependency.RIGHT
            if (colors.isEmpty()) {
                color = ColorUtil.getColorByResourceId(R.color.primary_blue)
            } else {
                this.colors = colors
            }
        }
        return BarData(dataSet).apply {
            isHighlightEnabled = false
        }
    }
}
