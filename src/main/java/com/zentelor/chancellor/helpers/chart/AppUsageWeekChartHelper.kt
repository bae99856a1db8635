package com.zentelor.chancellor.helpers.chart

import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.extensions.initBase
import com.zentelor.chancellor.extensions.initWeekDays
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import kotlin.math.roundToInt

/**
 * AppUsageWeekChartHelper
 *
 * Helper that renders app usage chart. Used for week tab
 */
object AppUsageWeekChartHelper {
    /**
     * Method that renders the chart by input values
     *
     * @param context Android context
     * @param chart The chart to render (BarChart)
     * @param data The data to set for the chart
     * @param onClick Called with the entry under the touch point when the chart is tapped
     */
    fun render(context: Context, chart: BarChart, data: List<BarEntry>, onClick: (Entry) -> Unit) {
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

        // init custom week data for chart
        val xAxis = chart.xAxis
        xAxis.initWeekDays()

        // y axis maximum in minutes: at least 2 hours, 4 hours if the max is not a whole hour
        val yAxis = chart.axisLeft
        // Empty data gives 120. For example, a max of 90 gives 120, 180 stays 180, and 150 is not
        // a whole hour so it gives 240.
        var maxY: Float = data.maxOfOrNull { it.y } ?: 120f
        maxY = if (maxY < 120f) {
            120f
        } else if (maxY % 60 > 0) {
            4 * 60f
        } else {
            maxY
        }
        yAxis.axisMaximum = maxY
        // Labels fall at 0, a quarter, half, three quarters and the full max. Only 0, half and max
        // get text, for example 60 and 120 minutes when the max is 120.
        yAxis.setLabelCount(5, true)
        yAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return if (value == 0f) {
                    "0"
                } else if (value * 2 == maxY || value == maxY) {
                    // Axis values are minutes, so times 60 turns them into seconds. Milliseconds
                    // and seconds are left out of the text.
                    HumanReadbilityUtil.formatSecondsDuration(
                        value.roundToInt() * 60.0,
                        excludeUnits = setOf("ms", "s")
                    )
                } else {
                    ""
                }
            }
        }
        ChartHelper.setDefaultYAxis(yAxis)

        // Report the tapped entry when the touch is released
        chart.onTouchListener = object : ChartTouchListener<Chart<*>?>(chart) {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // Returning true for ACTION_DOWN and moves keeps the later events of the gesture,
                // including ACTION_UP, coming to this listener. ACTION_UP itself returns false.
                return when (motionEvent.action) {
                    MotionEvent.ACTION_UP -> {
                        if (motionEvent.x > 0) {
                            val entry = chart.getEntryByTouchPoint(
                                motionEvent.x,
                                motionEvent.y
                            )
                            onClick(entry)
                        }
                        false
                    }

                    else -> {
                        true
                    }
                }
            }
        }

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
        val colors = OnlineConfigManager.getInstance().timeUsageApps.reversed()
            .map {
                if (isDarkMode) {
                    it.timeUsageColorDark
                } else {
                    it.timeUsageColorLight
                }
            }
        try {
            // Unlike the day chart, parsing is all or nothing. One bad string leaves every bar
            // with the data set's default colors.
            dataSet.colors = colors.map { Color.parseColor(it) }
        } catch (ex: Exception) {
            // keep the data set's default colors if any color can't be parsed
        }

        // pass the property over to bar data and return bar data
        barData = BarData(dataSet)
        barData.isHighlightEnabled = true
        // Bars are narrower than the day chart's, a third of each day's x unit.
        barData.barWidth = 0.33f
        return barData
    }
}
