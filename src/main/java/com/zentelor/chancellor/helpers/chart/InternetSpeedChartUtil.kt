/*
 * Builds a combined weekly speed chart, all plotted on the right axis: filled cubic upload and
 * download lines, optional dashed lines at the bandwidth limits, and an optional scatter layer of
 * ringed points. render passes its inputs to getCombinedData, which joins getLineData and
 * getScatterData. render then styles the chart and sizes the right axis so the lines and limits
 * fit. getDates yields the matching day strings for the seven x slots.
 */
package com.zentelor.chancellor.helpers.chart

import android.graphics.Paint
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.policy.FWPolicyAppBandwidthItem
import com.zentelor.chancellor.extensions.initWeekDays
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.ScatterChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.data.ScatterDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils

object InternetSpeedChartUtil {

    private const val dataSize = 7

    fun render(
        chart: CombinedChart,
        area: InternetSpeedChartItem,
        scatter: InternetSpeedChartItem,
        bandwidth: FWPolicyAppBandwidthItem?
    ) {
        // area feeds the filled lines, and bandwidth adds the limit lines; scatter feeds only the
        // ringed points.
        chart.data = getCombinedData(area, scatter, bandwidth)

        chart.description = null

        chart.isScaleEnabled = false

        chart.legend.isEnabled = false

        chart.setDrawGridBackground(false)

        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM

        chart.setDrawBorders(false)
        chart.isAutoScaleMinMaxEnabled = true


        chart.axisLeft.isEnabled = false
        chart.axisRight.isEnabled = true
        chart.setPinchZoom(false)


        val xAxis: XAxis = chart.xAxis
        xAxis.initWeekDays()

        val rightAxisDownload = chart.axisRight
        ChartHelper.setDefaultYAxis(rightAxisDownload)
        // Five forced labels split the span between the axis minimum and the maximum set below
        // into four equal intervals.
        rightAxisDownload.setLabelCount(5, true)

        val maxUploadY = area.upload.maxOfOrNull { it.y }
        val maxUploadAutoY = maxUploadY ?: 100f
        val maxDownloadY = area.download.maxOfOrNull { it.y }
        val maxDownloadAutoY = maxDownloadY ?: 100f
        val maxAutoY = ChartHelper.getUploadDownloadMaxY(maxUploadAutoY, maxDownloadAutoY)

        // Candidate tops for the right axis; the largest wins. The set always holds maxAutoY, so
        // max() never sees an empty set. Example: if maxAutoY is 90 and the limits are 50 up and
        // 200 down, the top is 200, which keeps the dashed download limit inside the plot. Manual
        // scatter points are not counted.
        val yAxises = mutableSetOf<Float>()
        yAxises.add(maxAutoY)
        if (area.download.isEmpty()) {
            // An empty download list adds 100 as a floor, so the axis is at least 100 high.
            yAxises.add(100f)
        }
        if (bandwidth != null) {
            yAxises.add(bandwidth.upload.toFloat())
        }
        if (bandwidth != null) {
            yAxises.add(bandwidth.download.toFloat())
        }

        rightAxisDownload.axisMaximum = yAxises.max()
        rightAxisDownload.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                // Ticks are truncated to whole numbers, so 37.5 shows as 37.
                return value.toInt().toString()
            }
        }

        // Recomputes bounds after the data and axis changes, then requests a redraw.
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    private fun getLineData(
        auto: InternetSpeedChartItem,
        bandwidth: FWPolicyAppBandwidthItem?
    ): LineData {
        val dataSetUpload = getLineDataSet(auto.upload)
        dataSetUpload.color = ColorUtil.getColorByResourceId(R.color.chart_red)
        dataSetUpload.setCircleColor(ColorUtil.getColorByResourceId(R.color.chart_red))
        dataSetUpload.fillDrawable =
            ContextCompat.getDrawable(MainApplication.appContext, R.drawable.fade_red)

        val dataSetDownload = getLineDataSet(auto.download)
        dataSetDownload.color = ColorUtil.getColorByResourceId(R.color.primary_blue)
        dataSetDownload.setCircleColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
        dataSetDownload.fillDrawable =
            ContextCompat.getDrawable(MainApplication.appContext, R.drawable.fade_blue)

        // Download is added before upload, so the upload line and its fill are drawn over it.
        val dataSets: MutableList<ILineDataSet> = mutableListOf()
        dataSets.add(dataSetDownload)
        dataSets.add(dataSetUpload)

        if (bandwidth != null) {
            val upSpeedLimit = bandwidth.upload.toFloat()
            // Each limit is a horizontal two-point line from x -0.5 to 6.5. It reaches half a slot
            // past the first and last day index, so it spans the full width of the seven slots.
            val upspeedEntries = listOf(Entry(-0.5f, upSpeedLimit), Entry(6.5f, upSpeedLimit))
            val upSpeedLimitSet = getGridLineDataSet(upspeedEntries)
            upSpeedLimitSet.color = ColorUtil.getColorByResourceId(R.color.chart_red)
            dataSets.add(upSpeedLimitSet)

            val downSpeedLimit = bandwidth.download.toFloat()
            val downspeedEntries = listOf(Entry(-0.5f, downSpeedLimit), Entry(6.5f, downSpeedLimit))
            val downSpeedLimitSet = getGridLineDataSet(downspeedEntries)
            downSpeedLimitSet.color = ColorUtil.getColorByResourceId(R.color.primary_blue)
            dataSets.add(downSpeedLimitSet)
        }

        return LineData(dataSets)
    }

    private fun getLineDataSet(
        data: List<Entry>
    ): LineDataSet {
        val dataSet = LineDataSet(data, "")
        dataSet.setDrawValues(false)
        // Every set in this file uses the right axis, the only axis render enables.
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.lineWidth = 2f
        // A smoothed curve with ringed points: a circle of radius 4 in the set color, with a hole
        // of radius 2 in the foreground color.
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.circleRadius = 4f
        dataSet.circleHoleRadius = 2f
        dataSet.circleHoleColor = ColorUtil.getColorByResourceId(R.color.two_layer_foreground)
        dataSet.setDrawCircleHole(true)
        dataSet.cubicIntensity = 0.05f
        dataSet.setDrawHighlightIndicators(false)
        dataSet.setDrawFilled(true)
        return dataSet
    }
    private fun getGridLineDataSet(
        data: List<Entry>
    ): LineDataSet {
        val dataSet = LineDataSet(data, "")
        dataSet.setDrawValues(false)
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.lineWidth = 2f
        dataSet.mode = LineDataSet.Mode.LINEAR
        dataSet.setDrawCircles(false)
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawHighlightIndicators(false)
        dataSet.setDrawFilled(false)
        // Dashes and gaps of 5 each with no phase set the limit lines apart from the filled data
        // lines.
        dataSet.enableDashedLine(5f, 5f, 0f)
        return dataSet
    }

    private fun getScatterDataSet(
        data: List<Entry>
    ): ScatterDataSet {
        val dataSet = ScatterDataSet(data, "")
        dataSet.setDrawValues(false)
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.setDrawHighlightIndicators(false)
        dataSet.scatterShape = ScatterChart.ScatterShape.CIRCLE
        // Replaces the built-in shape with a hollow ring: the paint is switched to stroke with a 2
        // dp width, and a circle of radius 8 pixels is drawn at each point.
        dataSet.setShapeRenderer { canvas, _, _, pointX, pointY, paint ->
            paint.style = Paint.Style.STROKE; paint.strokeWidth = Utils.convertDpToPixel(2f)
            canvas.drawCircle(pointX, pointY, 8f, paint)
        }

        return dataSet
    }

    private fun getScatterData(
        auto: InternetSpeedChartItem
    ): ScatterData {
        // Manual upload is red and download is blue, matching the colors of the line sets.
        val dataSetUpload = getScatterDataSet(auto.upload)
        dataSetUpload.color = ColorUtil.getColorByResourceId(R.color.chart_red)

        val dataSetDownload = getScatterDataSet(auto.download)
        dataSetDownload.color = ColorUtil.getColorByResourceId(R.color.primary_blue)


        return ScatterData(
            dataSetUpload,
            dataSetDownload
        )
    }

    fun getDates(): List<String> {
        val dates = mutableListOf<String>()
        // Works in seconds; each pass formats the current instant and then steps back one day of
        // 86400 seconds.
        var current = System.currentTimeMillis() / 1000
        for (i in 0 until dataSize){
            dates.add(FormatUtil.getDate(current))
            current -= 24 * 3600
        }

        // Reversed so the list runs from oldest to newest and ends with today.
        return dates.reversed()
    }

    private fun getCombinedData(
        auto: InternetSpeedChartItem,
        manual: InternetSpeedChartItem,
        bandwidth: FWPolicyAppBandwidthItem?
    ): CombinedData {
        val data = CombinedData()
        data.setData(getLineData(auto, bandwidth))

        // The scatter layer is added only when manual upload has entries, so manual download
        // points on their own are not shown.
        if (manual.upload.isNotEmpty()) {
            data.setData(getScatterData(manual))
        }

        return data
    }
}
