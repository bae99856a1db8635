/*
 * Draws a per-day bar chart of data usage for one billing period. getDays turns the item's begin
 * and end timestamps, given in seconds, into a list of local midnights. render uses the length of
 * that list as the x range and builds sparse date labels from it. It then installs FWXAxisRenderer
 * so that label positions come from a fixed span rather than from the visible range.
 */
package com.zentelor.chancellor.helpers.chart

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.extensions.initBase
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.orhanobut.logger.Logger
import java.util.Calendar
import java.util.Date

object DataUsageDaysChartHelper {

    fun render(
        barChart: BarChart,
        data: List<BarEntry>,
        item: FWMonthlyDataUsage,
    ) {
        val days = getDays(item)
        val dataSize = days.size
        val axisXLabels = generateAxisXLabels(days)

        barChart.data = getBarData(data)
        barChart.initBase()

        barChart.axisLeft.isEnabled = false
        barChart.axisRight.isEnabled = true

        barChart.setXAxisRenderer(
            FWXAxisRenderer(barChart.viewPortHandler, barChart.xAxis, barChart.getTransformer(YAxis.AxisDependency.RIGHT)).apply {
                customizeLabelMinMax = true
                labelMin = axisXLabels.keys.first()
                // The span matches the label step. For 28 days, five forced labels fall at 0, 7,
                // 14, 21 and 28. For other lengths the span 0..32 gives 0, 8, 16, 24 and 32, which
                // lines up with the labels placed on every 8th day.
                labelMax = if (days.size == 28) 28f else 32f
            })
        barChart.xAxis.apply {
            setLabelCount(5, true)

            val barWidthHalf = barChart.data.barWidth / 2f
            valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    Logger.e( axis?.mEntries?.joinToString(", ") ?: "")

                    // Positions are matched to labels by order, not by value: the n-th computed
                    // entry gets the n-th label in insertion order. There are four labels but five
                    // entries, so the last position finds no label and stays blank. Exact float
                    // equality works because the renderer passes the entry value itself.
                    val index = axis?.mEntries?.indexOfFirst { it == value } ?: -1
                    val xAxisValue = if (index == -1) { "" } else {
                        axisXLabels.values.toList().getOrNull(index) ?: ""
                    }
                    return xAxisValue
                }
            }
            ChartHelper.setDefaultXAxis(this, dataSize)
            setAvoidFirstLastClipping(false)
            // Starting the axis at minus half a bar keeps the bar at x = 0 fully inside the chart.
            axisMinimum = -barWidthHalf
            axisMaximum = dataSize - barWidthHalf
        }

        barChart.axisRight.apply {
            // With no data the ceiling is 100,000. A peak under 100,000 also gets 100,000, and a
            // larger peak gets 50% headroom, so 400,000 becomes 600,000.
            axisMaximum = if (data.isEmpty()) { 100_000f } else {
                (data.map { it.y }.maxOrNull() ?: 0f).let { maxValue -> if (maxValue < 100_000) 100_000f else maxValue + maxValue / 2 }
            }
            valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    return HumanReadbilityUtil.formatFlowSize(value.toDouble())
                }
            }
            ChartHelper.setDefaultYAxis(this)
        }

        barChart.notifyDataSetChanged()
        barChart.invalidate()
    }

    private fun getBarData(values: List<BarEntry>): BarData {
        val dataSet = BarDataSet(values, "x").apply {
            setDrawValues(false)
            axisDependency = YAxis.AxisDependency.RIGHT
            color = ColorUtil.getColorByResourceId(R.color.primary_blue)
        }
        return BarData(dataSet).apply {
            isHighlightEnabled = false
        }
    }

    private fun generateAxisXLabels(days: List<Date>): Map<Float, String> {
        Logger.e("days: " + days.size + " | " + days.joinToString(", ") { it.date.toString() })

        val xAxisLabels: MutableMap<Float, String> = mutableMapOf()
        // Labels are keyed by bar index: every 7th day for 28 days (0, 7, 14, 21), otherwise every
        // 8th day (0, 8, 16, 24 for 30 days).
        val step = if (days.size == 28) 7 else 8
        days.forEachIndexed { index, it ->
            if (index % step == 0) {
                xAxisLabels[index.toFloat()] = FormatUtil.formatMonthDayWithMs(it.time)
            }
        }

        Logger.e(xAxisLabels.entries.map { "${it.key} ${it.value}" }.joinToString(", "))

        return xAxisLabels
    }

    fun getDays(item: FWMonthlyDataUsage): List<Date> {
        val list = mutableListOf<Date>()
        val startCalendar = Calendar.getInstance().apply {
            timeInMillis = item.monthlyBeginTs * 1000L
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
        }
        val endCalendar = Calendar.getInstance().apply {
            timeInMillis = item.monthlyBeginTs * 1000L
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            add(Calendar.MONTH, 1)
        }
        // The list runs to the end day's midnight only when that day lies past one calendar month
        // from the start. An earlier end still yields a full month.
        if (item.monthlyEndTs > endCalendar.timeInMillis / 1000) {
            endCalendar.apply {
                timeInMillis = item.monthlyEndTs * 1000L
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
            }
        }
        val calendar = startCalendar
        // The end day itself is excluded, so a start on 1 March with a one-month end yields 31
        // dates, 1 to 31 March.
        while (calendar.timeInMillis < endCalendar.timeInMillis) {
            list.add(calendar.time)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }
        return list
    }
}
