/*
 * Draws a single filled blue line of download speeds on a LineChart, with a fixed seven-slot x
 * range that has no labels or grid and only the left axis showing. render installs the data built
 * by getLineData and getLineDataSet first, then configures the axes, and ends with a refresh so
 * the new data and bounds are drawn together.
 */
package com.zentelor.chancellor.helpers.chart

import androidx.core.content.ContextCompat
import com.zentelor.chancellor.MainApplication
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

object HomeInternetSpeedChartUtil {
    /**
     * Number of x slots; the x axis runs from 0 to dataSize - 1, so only entries with x from 0
     * through 6 fall inside the visible range.
     */
    private const val dataSize = 7

    fun render(chart: LineChart, download: List<Entry>) {
        chart.data = getLineData(download)

        chart.initBase()


        chart.axisLeft.isEnabled = true
        chart.axisRight.isEnabled = false

        val xAxis: XAxis = chart.xAxis
        xAxis.axisMinimum = 0f
        xAxis.axisMaximum = (dataSize - 1).toFloat()
        xAxis.disableAxisLineDashedLine()
        xAxis.disableGridDashedLine()
        xAxis.setDrawAxisLine(false)
        xAxis.setDrawGridLines(false)
        xAxis.isAvoidFirstLastClipping = true
        xAxis.setDrawLabels(false)

        val axisLeft = chart.axisLeft
        ChartHelper.setDefaultYAxis(axisLeft)
        // Forcing two labels puts ticks only at the axis minimum and maximum.
        axisLeft.setLabelCount(2, true)

        // For an empty list the axis maximum is fixed at 100 below; otherwise
        // ChartHelper.getUploadDownloadMaxY derives it from the largest download value, with
        // upload given as 0.
        val maxDownloadY = download.maxOfOrNull { it.y }
        val maxY = ChartHelper.getUploadDownloadMaxY(0f, maxDownloadY ?: 100f)
        if (download.isEmpty()) {
            axisLeft.axisMaximum = 100f
        } else {
            axisLeft.axisMaximum = maxY
        }
        axisLeft.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Only the zero tick carries the unit; other ticks are truncated to whole numbers,
                // so 57.8 shows as 57.
                if (value == 0f) {
                    return "0Mb/s"
                } else {
                    return value.toInt().toString()
                }
            }
        }

        // Recomputes bounds from the new data and axis settings before the redraw that invalidate
        // requests.
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    private fun getLineData(download: List<Entry>): LineData {

        val dataSet = getLineDataSet(download)
        dataSet.color = ColorUtil.getColorByResourceId(R.color.primary_blue)
        dataSet.setCircleColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
        dataSet.fillDrawable =
            ContextCompat.getDrawable(MainApplication.appContext, R.drawable.fade_blue)

        return LineData(dataSet)
    }

    private fun getLineDataSet(
        data: List<Entry>
    ): LineDataSet {
        // A linear, filled line with no circles or value text, plotted against the left axis that
        // render enables.
        val dataSet = LineDataSet(data, "")
        dataSet.setDrawValues(false)
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
        dataSet.lineWidth = 2f
        dataSet.mode = LineDataSet.Mode.LINEAR
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)
        dataSet.cubicIntensity = 0.05f
        dataSet.setDrawHighlightIndicators(false)
        dataSet.setDrawFilled(true)
        return dataSet
    }
}
