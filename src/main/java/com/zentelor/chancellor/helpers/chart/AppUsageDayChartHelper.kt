package com.zentelor.chancellor.helpers.chart

import android.content.Context
import android.graphics.Color
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.extensions.initBase
import com.zentelor.chancellor.extensions.initDay24Hours
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.roundToInt

/**
 * AppUsageDayChartHelper
 *
 * Helper to render app usage data as bar chart with custom bar chart render. Used for day timeframe
 */
object AppUsageDayChartHelper {
    /**
     * Method that renders the chart by input values
     *
     * @param context Android context
     * @param chart The chart to render (BarChart)
     * @param data The data to set for the chart
     */
    fun render(context: Context, chart: BarChart, data: List<BarEntry>) {
        val barData = getBarData(context, data)
        chart.data = barData

        // init generic chart configurations
        chart.initBase()
        chart.axisLeft.isEnabled = true // custom y axis
        chart.axisRight.isEnabled = false

        // Use a custom renderer with rounded bar corners
        val renderer = CustomBarChartRender(chart, chart.animator, chart.viewPortHandler)
        renderer.setRadius(ScreenUtil.dp2Px(chart.context, 2))
        chart.setRenderer(renderer)

        // init custom time data for chart
        val xAxis = chart.xAxis
        // The bar width was set in getBarData, so it is already final when passed here.
        xAxis.initDay24Hours(barData.barWidth, "")

        // custom y axis for minute based chart
        val yAxis = chart.axisLeft
        // The axis does not grow with the data, so minutes above 60 fall outside the drawn range.
        yAxis.axisMaximum = 60f // fixed max value to 60 min
        // Five evenly spaced labels over 0..60 fall exactly at 0, 15, 30, 45 and 60, so the exact
        // float checks below match. The axis shows "0", "30m" and "60m", and 15 and 45 stay blank.
        yAxis.setLabelCount(5, true)
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return if (value == 0f) {
                    "0"
                } else if (value == 15f || value == 45f) {
                    ""
                } else {
                    "${value.roundToInt()}m"
                }
            }
        }
        ChartHelper.setDefaultYAxis(yAxis)

        // notify changes to chart
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * Method that will build the dataset for input values.
     *
     * @param context Android context
     * @param values represents the list of values (Y-axis) for the chart
     */
    private fun getBarData(context: Context, values: List<BarEntry>): BarData {
        val barData: BarData
        val dataSet = BarDataSet(values, "x")

        dataSet.setDrawValues(false)
        dataSet.axisDependency = YAxis.AxisDependency.LEFT

        // Load app color bases on theme
        val isDarkMode = LocalConfigManager.getInstance().isDarkMode
        // The data set applies colors by index, so this reversed order decides which app gets
        // which color.
        val colors = OnlineConfigManager.getInstance().timeUsageApps.reversed()
            .map {
                if (isDarkMode) {
                    it.timeUsageColorDark
                } else {
                    it.timeUsageColorLight
                }
            }
            .map {
                // A color that can't be parsed falls back to white in dark mode and black
                // otherwise. Only that entry is affected; the others keep their parsed color.
                try {
                    Color.parseColor(it)
                } catch (ex: Exception) {
                    when (isDarkMode) {
                        true -> Color.WHITE
                        else -> Color.BLACK
                    }
                }
            }
        dataSet.colors = colors

        // pass the property over to bar data and return bar data
        barData = BarData(dataSet)
        // Taps do not highlight bars here, unlike the week chart.
        barData.isHighlightEnabled = false
        // Bar width is a fraction of one x unit, here 0.8 of an hour slot.
        barData.barWidth = 0.8f
        return barData
    }
}
