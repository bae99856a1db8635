/*
 * Draws hourly latency over the last 24 hours as blue line segments with ringed points on the
 * right axis. render sets the hour labels and installs the segments built by getLineData. It then
 * picks an axis top that is a multiple of 2 or 10 above the peak.
 */
package com.zentelor.chancellor.helpers.chart

import com.zentelor.chancellor.R
import com.zentelor.chancellor.extensions.initBase
import com.zentelor.chancellor.helpers.ColorUtil
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.roundToInt

object LatencyChartUtil {
    /**
     * Number of hourly slots passed to ChartHelper.setDefaultXAxis.
     */
    private const val dataSize = 24

    fun render(chart: LineChart, data: List<Entry>) {
        val xAxisLabels = ChartHelper.generateLast24HoursLabels()

        chart.data = getLineData(data)

        chart.initBase()
        chart.axisLeft.isEnabled = false
        chart.axisRight.isEnabled = true


        val xAxis: XAxis = chart.xAxis
        ChartHelper.setXAxisLabels(xAxis, xAxisLabels)
        ChartHelper.setDefaultXAxis(xAxis, dataSize)


        val axisRight = chart.axisRight
        ChartHelper.setDefaultYAxis(axisRight)
        // Three forced labels give a bottom, middle and top tick.
        axisRight.setLabelCount(3, true)


        if (data.isEmpty()) {
            axisRight.axisMaximum = 100f
        } else {
            val maxLatency = data.maxOfOrNull { it.y } ?: 0f
            // UI says latency Y axis has 3 value.It starts with 0
            // last one is at least 2, and max latency should less than last one

            if (maxLatency < 2f) {
                axisRight.axisMaximum = 2f
            } else {
                // Below 10 the axis grows in steps of 2; from 10 upward it grows in steps of 10.
                val step = if (maxLatency < 10f) {
                    2f
                } else {
                    10f
                }
                // Round the max latency down to a multiple of the step
                val firstAxis = (maxLatency / step).toInt() * step
                var maxAxis = maxLatency
                // Takes the first value of firstAxis plus a multiple of step that exceeds
                // maxLatency. Example: 7.3 gives firstAxis 6 and a top of 8, labelled 0, 4 and 8;
                // 37 gives 30 and a top of 40; an exact 6 still moves up to 8, so the peak stays
                // below the top line.
                for (i in 1 until 20) {
                    val val2 = i * step
                    val maxAxisUnit21Times = firstAxis + val2
                    if (maxLatency < maxAxisUnit21Times) {
                        maxAxis = maxAxisUnit21Times
                        break
                    }
                }
                axisRight.axisMaximum = maxAxis
            }
        }
        axisRight.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Rounds rather than truncates, so 3.6 shows as 4.
                return value.roundToInt().toString()
            }

        }
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    /**
     * A linear, unfilled blue line with circles of radius 4 and holes of radius 2, plotted against
     * the right axis.
     */
    private fun getLineDataSet(values: List<Entry>): LineDataSet {

        val dataSet = LineDataSet(values, "")
        dataSet.setDrawValues(false)
        dataSet.lineWidth = 2f
        dataSet.mode = LineDataSet.Mode.LINEAR
        dataSet.circleRadius = 4f
        dataSet.circleHoleRadius = 2f
        dataSet.circleHoleColor = ColorUtil.getColorByResourceId(R.color.two_layer_foreground)
        dataSet.setDrawCircleHole(true)
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.setDrawHighlightIndicators(false)
        dataSet.color = ColorUtil.getColorByResourceId(R.color.primary_blue)
        dataSet.setCircleColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
        return dataSet
    }

    // Splits the entries into separate data sets wherever the x gap is larger than 1
    private fun getLineData(values: List<Entry>): LineData {
        val lineData = LineData()
        val newValues = mutableListOf<Entry>()
        // Entries are taken in list order, and a split happens only when the next x exceeds the
        // current one by more than 1. Example: x values 0, 1, 2, 5, 6 yield sets [0, 1, 2] and [5,
        // 6].
        values.forEachIndexed { index, entry ->
            newValues.add(entry)
            val next: Entry? = if (index < values.size - 1) {
                values[index + 1]
            } else null
            if (next != null) {
                if (next.x - entry.x > 1f) {
                    // A copy is stored because newValues is cleared right after and reused for the
                    // next segment.
                    lineData.addDataSet(getLineDataSet(newValues.toList()))
                    newValues.clear()
                }
            } else {
                // The last entry closes the final segment, and an empty list adds no data sets. A
                // one-entry segment draws no line but still shows its circle.
                lineData.addDataSet(getLineDataSet(newValues.toList()))
            }
        }

        return lineData
    }
}
