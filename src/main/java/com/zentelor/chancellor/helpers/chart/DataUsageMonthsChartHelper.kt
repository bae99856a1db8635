/*
 * Draws a twelve-bar monthly data usage chart, labelling every third month. generateAxisXLabels
 * picks the first month from today's date and the plan's day, then steps forward one month per
 * bar. render installs FWXAxisRenderer with the first and last label keys, so the computed axis
 * positions coincide with the labelled indexes.
 */
package com.zentelor.chancellor.helpers.chart

import com.zentelor.chancellor.R
import com.zentelor.chancellor.extensions.initBase
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.model.FWBox
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.orhanobut.logger.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DataUsageMonthsChartHelper {

    /**
     * This is the fixed bar count. It sets the x range and also bounds the label loop.
     */
    private const val dataSize = 12

    fun render(
        barChart: BarChart,
        data: List<BarEntry>,
        box: FWBox,
    ) {
        val axisXLabels = generateAxisXLabels(box)

        barChart.data = getBarData(data)
        barChart.initBase()
        barChart.axisLeft.isEnabled = false
        barChart.axisRight.isEnabled = true

        barChart.setXAxisRenderer(
            FWXAxisRenderer(barChart.viewPortHandler, barChart.xAxis, barChart.getTransformer(YAxis.AxisDependency.RIGHT)).apply {
                customizeLabelMinMax = true
                labelMin = axisXLabels.keys.first()
                // The label keys are 0, 3, 6 and 9. Forcing four labels across 0..9 gives
                // positions exactly at 0, 3, 6 and 9, so each position gets its own month name in
                // order.
                labelMax = axisXLabels.keys.last()
            })

        barChart.xAxis.apply {
            setLabelCount(axisXLabels.size, true)
            val barWidthHalf = barChart.data.barWidth / 2f
            valueFormatter = object : ValueFormatter() {
                override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                    val index = axis?.mEntries?.indexOfFirst { it == value } ?: -1
                    val xAxisValue = if (index == -1) {
                        ""
                    } else {
                        axisXLabels.values.toList().getOrNull(index) ?: ""
                    }
                    return xAxisValue
                }
            }
            ChartHelper.setDefaultXAxis(this, dataSize)
            setAvoidFirstLastClipping(false)
            axisMinimum = -barWidthHalf
            // The range spans -half a bar to 12 minus half a bar, so bar 0 is fully visible at the
            // left edge.
            axisMaximum = dataSize - barWidthHalf
        }

        barChart.axisRight.apply {
            axisMaximum = if (data.isEmpty()) {
                100_000f
            } else {
                (data.maxOfOrNull { it.y } ?: 0f).let { maxValue ->
                    if (maxValue < 100_000) { 100_000f } else { maxValue + maxValue / 2 }
                }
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

    private fun generateAxisXLabels(
        host: FWBox
    ): Map<Float, String> {
        val axisXLabels: MutableMap<Float, String> = mutableMapOf()
        val calendar = Calendar.getInstance()
        // Once today's day of month reaches the plan's day, the sequence starts with next month.
        // For example, on the 20th with a plan day of 15 it moves ahead. Without a plan or plan
        // date the threshold is 1, so it always moves ahead.
        if (calendar.get(Calendar.DATE) >= (host.dataUsagePlan?.date ?: 1)) {
            calendar.add(Calendar.MONTH, 1)
        }
        // Pinning day 1 keeps each later month step on the first of a month. Only the month name
        // is formatted.
        calendar.apply { set(Calendar.DATE, 1) }
        val dayMonthFormat = SimpleDateFormat("MMM", Locale.getDefault())
        var index = 0f
        while (index < dataSize) {
            // Only indexes 0, 3, 6 and 9 get a short month name in the default locale. The
            // calendar still advances for every index.
            if (index % 3 == 0f) {
                val date = dayMonthFormat.format(calendar.time)
                axisXLabels[index] = date
            }
            calendar.add(Calendar.MONTH, 1)
            index += 1
        }

        Logger.e(axisXLabels.entries.map { "${it.key} ${it.value}" }.joinToString(", "))

        return axisXLabels
    }
}
