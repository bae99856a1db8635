/*
 * Draws a two-line byte-flow chart with title and legend into the views found under rootView:
 * incoming items are drawn in blue and outgoing items in red. Construction sums both lists,
 * records the largest single size and, for the 96-point and 30-day ranges, pads the caller's lists
 * in place. The setters only take effect if called before render(), which applies title, chart and
 * legend in that order. The chart's x values are list indexes, and the label map from
 * generateAxisXNumsAndLabels is keyed by those same indexes.
 */
package com.zentelor.chancellor.helpers.chart

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWFlowSummaryDataItem
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.Utils
import com.orhanobut.logger.Logger
import java.util.Calendar

/**
 * Helper class to render flow charts
 */

class FlowChartHelper(
    private val rootView: View,
    private val flowIn: MutableList<FWFlowSummaryDataItem>,
    private val flowOut: MutableList<FWFlowSummaryDataItem>,
    private val type: Int,
    private var listener: OnChartValueSelectedListener?,
) {

    /**
     * A value of -1 or any other non-positive size means "keep the layout's text size";
     * renderTitle only overrides the size when this is above zero.
     */
    private var titleSize = -1f
    private var showLeftTitle: Boolean = false
    private var showTitle: Boolean = true

    companion object {
        /**
         * Lower bound for the left axis maximum; when every sample is below it, the axis top is
         * pinned here instead of following the data.
         */
        private const val SMALL_Y_VALUE = 1.05e6
        /**
         * Range codes passed as `type`; they pick the point count, padding, title text and x-axis
         * label layout, and any other value falls back to 24 points.
         */
        const val LAST_24_HOURS = 1
        const val LAST_30_DAYS = 2
        const val LAST_60_MINS = 3
        const val LAST_6_HOURS = 4
        const val LAST_24_HOURS_96 = 5
    }

    /**
     * Totals shown in the legend; they are summed before padding, but padded items have size 0 so
     * the totals are the same either way.
     */
    private var downloadBytes: Double = 0.0
    private var uploadBytes: Double = 0.0
    private var yMax: Double = 0.0

    /**
     * Both lists are iterated over copies, and any exception is only logged, so totals or padding
     * may be left partly done without the caller knowing.
     */
    init {
        try {
            flowIn.toList().forEach {
                downloadBytes += it.size
                if (yMax < it.size) {
                    yMax = it.size
                }
            }
            flowOut.toList().forEach {
                uploadBytes += it.size
                if (yMax < it.size) {
                    yMax = it.size
                }
            }
            // Runs after the sums so yMax and the totals only see real samples.
            addMissingPoints()
        } catch (err: Exception) {
            Logger.e(err.toString())
        }
    }

    fun setTitleSize(titleSize: Float) {
        this.titleSize = titleSize
    }

    fun setShowTitle(showTitle: Boolean) {
        this.showTitle = showTitle
    }

    fun setOnChartValueSelectedListener(listener: OnChartValueSelectedListener?) {
        this.listener = listener
    }

    fun render() {
        renderTitle()
        renderFlowChart()
        renderLegend()
    }

    /**
     * The renderer is given this count minus one, e.g. 24 points gives 23 for LAST_24_HOURS.
     */
    private fun getPointCount(): Int {
        return when(type) {
            LAST_6_HOURS -> 36
            LAST_24_HOURS -> 24
            LAST_30_DAYS -> 30
            LAST_60_MINS -> 60
            LAST_24_HOURS_96 -> 96
            else -> 24
        }
    }

    private fun renderTitle() {
        if (titleSize  > 0.0) {
            rootView.findViewById<TextView>(com.drake.brv.R.id.title).setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        }
        if (showLeftTitle) {
            rootView.findViewById<TextView>(R.id.title1).visibility = View.VISIBLE
        }
        if (showTitle) {
            rootView.findViewById<View>(R.id.title_section).visibility = View.VISIBLE
        } else {
            rootView.findViewById<View>(R.id.title_section).visibility = View.GONE
        }

        // LAST_6_HOURS has no branch here, so its title keeps whatever text the layout already
        // holds.
        when (type) {
            LAST_24_HOURS -> rootView.findViewById<TextView>(com.drake.brv.R.id.title).setText(R.string.main_datatransfer_last24)
            LAST_30_DAYS -> rootView.findViewById<TextView>(com.drake.brv.R.id.title).setText(R.string.main_datatransfer_last30)
            LAST_60_MINS -> rootView.findViewById<TextView>(com.drake.brv.R.id.title).setText(R.string.main_datatransfer_last60)
            LAST_24_HOURS_96 -> rootView.findViewById<TextView>(com.drake.brv.R.id.title).setText(R.string.main_datatransfer_last24)
        }
    }

    private fun renderLegend() {
        rootView.findViewById<View>(R.id.chart_description).visibility = View.VISIBLE
        rootView.findViewById<TextView>(R.id.upload).text = LocalizationUtil.getString(R.string.device_chart_label_upload, HumanReadbilityUtil.convertBytes(uploadBytes))
        // The download label receives two values, download and the combined total, e.g. 3 MB down
        // and 1 MB up gives a total of 4 MB.
        rootView.findViewById<TextView>(R.id.download).text = LocalizationUtil.getString(R.string.device_chart_label_download, HumanReadbilityUtil.convertBytes(downloadBytes), HumanReadbilityUtil.convertBytes(uploadBytes+downloadBytes))
    }

    private fun renderFlowChart() {

        val chart = rootView.findViewById<LineChart>(R.id.chart)

        // On a finger lift with a listener set, the entry under the touch point is reported with
        // its highlight; returning false on ACTION_UP and true for other actions decides whether
        // the event is treated as consumed.
        chart.setOnTouchListener(object : ChartTouchListener<Chart<*>?>(chart) {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        listener?.let {
                            if (event.x > 0) {
                                val high: Highlight? = chart.getHighlightByTouchPoint(event.x, event.y)
                                chart.getEntryByTouchPoint(event.x, event.y)?.let {
                                    listener!!.onValueSelected(it, high)
                                }
                            }
                        }
                        return false
                    }
                }
                return true
            }
        })

        val axisNumsAndLabels = generateAxisXNumsAndLabels()

        // flowIn is the download series and flowOut the upload series; each entry's x is its list
        // index.
        val downloadSet = getLineDataSet(flowIn)
        downloadSet.color = ColorUtil.getColorByResourceId(R.color.primary_blue)
        downloadSet.setCircleColor(ColorUtil.getColorByResourceId(R.color.primary_blue))

        val uploadSet = getLineDataSet(flowOut)
        uploadSet.color = ColorUtil.getColorByResourceId(R.color.primary_red)
        uploadSet.setCircleColor(ColorUtil.getColorByResourceId(R.color.primary_red))

        // Data sets are drawn in the order they are added, so the download line is painted over
        // the upload line.
        chart.data = LineData(uploadSet, downloadSet)

        chart.description = null
        chart.setScaleEnabled(false)
        chart.legend.isEnabled = false
        chart.setDrawGridBackground(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.setDrawBorders(false)
        chart.setAutoScaleMinMaxEnabled(true)
        chart.axisRight.isEnabled = false
        chart.setPinchZoom(false)

        val lineChartRenderer = FWLineChartRenderer(chart, chart.animator, chart.viewPortHandler)
        lineChartRenderer.setMinCirclePoint(getPointCount() - 1)
        lineChartRenderer.setCicleHoleInHoleRadius(Utils.convertDpToPixel(2f))
        chart.renderer = lineChartRenderer

        // set up customized xAxisRenderer to support min/max text labels
        val xAxisRenderer = FWXAxisRenderer(chart.viewPortHandler, chart.xAxis, chart.getTransformer(
            YAxis.AxisDependency.LEFT))
        chart.xAxisRenderer = xAxisRenderer
        xAxisRenderer.customizeLabelMinMax = true
        // The label map keeps insertion order and every branch inserts the newest index first, so
        // the first key is the right-most label and the last key the left-most.
        xAxisRenderer.labelMin = axisNumsAndLabels.keys.last()
        xAxisRenderer.labelMax = axisNumsAndLabels.keys.first()

        val xAxis: XAxis = chart.xAxis
        // Forcing the count makes the library place exactly four evenly spaced labels.
        xAxis.setLabelCount(getLabelCount(), true)
        ChartHelper.setXAxisLabels(xAxis, axisNumsAndLabels)
        ChartHelper.setDefaultXAxis(xAxis, flowIn.size)

        val leftAxis = chart.axisLeft
        // yMax is the largest single sample, not a total, so this compares peak point height
        // against the bound.
        if (yMax < SMALL_Y_VALUE) {
            leftAxis.axisMaximum = SMALL_Y_VALUE.toFloat()
        }

        leftAxis.valueFormatter = object : ValueFormatter() {
            override fun getAxisLabel(value: Float, axis: AxisBase?): String {
                return HumanReadbilityUtil.formatFlowSize(value.toDouble())
            }
        }
        ChartHelper.setDefaultYAxis(leftAxis)
        chart.notifyDataSetChanged()
        chart.invalidate()
    }

    private fun getLabelCount(): Int = 4

    /**
     * Builds one entry per item with x = index and y = size, so x positions line up with the keys
     * from generateAxisXNumsAndLabels.
     */
    private fun getLineDataSet(flow: List<FWFlowSummaryDataItem>): LineDataSet {
        val inflatePoints = ArrayList<Entry>()

        val kIndexMin = 0
        val kIndexMax = flow.size
        for (i in kIndexMin until kIndexMax) {
            inflatePoints.add(Entry(i.toFloat(), flow[i].size.toFloat()))
        }
        val set = LineDataSet(inflatePoints, "")
        set.setDrawValues(false)
        set.lineWidth = 2f
        set.mode = LineDataSet.Mode.CUBIC_BEZIER
        set.circleRadius = 5f
        set.circleHoleRadius = 4.5f
        set.circleHoleColor = ColorUtil.getColorByResourceId(R.color.two_layer_foreground)
        set.setDrawCircleHole(true)
        set.cubicIntensity = 0.05f
        set.setAxisDependency(YAxis.AxisDependency.LEFT)
        set.setDrawHighlightIndicators(false)
        return set
    }

    /**
     * Appends zero-size items after the last flowIn timestamp, or after now when the list is
     * empty, until flowIn reaches 96 items at 15-minute steps or 30 items at 1-day steps. For
     * example, 90 items gets 6 more items at +15, +30 and so on up to +90 minutes. Only flowIn's
     * length is checked, and the same count is appended to flowOut.
     */
    private fun addMissingPoints() {
        when(type) {
            LAST_24_HOURS_96 -> {
                if (flowIn.size < 96) {
                    val cal = Calendar.getInstance()
                    if (flowIn.size > 0) {
                        cal.timeInMillis = flowIn[flowIn.size - 1].getTimeAsMillSeconds()
                    }
                    for (i in flowIn.size until 96) {
                        cal.add(Calendar.MINUTE, 15)
                        val fatke = FWFlowSummaryDataItem()
                        // Timestamps are stored as whole seconds in text form.
                        fatke.ts = (cal.timeInMillis / 1000).toString()
                        fatke.size = 0.0
                        flowIn.add(fatke)
                        // The same item object is added to both lists.
                        flowOut.add(fatke)
                    }
                }
            }
            LAST_30_DAYS -> {
                val cal = Calendar.getInstance()
                if (flowIn.size > 0) {
                    cal.timeInMillis = flowIn[flowIn.size - 1].getTimeAsMillSeconds()
                }
                if (flowIn.size < 30) {
                    for (i in flowIn.size until 30) {
                        cal.add(Calendar.DATE, 1)
                        val fatke = FWFlowSummaryDataItem()
                        fatke.ts = (cal.timeInMillis / 1000).toString()
                        fatke.size = 0.0
                        flowIn.add(fatke)
                        flowOut.add(fatke)
                    }
                }
            }
        }
    }

    private fun generateAxisXNumsAndLabels(): Map<Float, String> {
        val axisNumsAndLabels = mutableMapOf<Float, String>()
        // Labels are anchored to the newest flowIn time, or to now if there is none, with seconds
        // cleared.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = (flowIn.lastOrNull()?.getTimeAsMillSeconds()
            ?: System.currentTimeMillis())
        calendar[Calendar.SECOND] = 0

        when(type) {
            LAST_24_HOURS_96 -> {
                var i = flowIn.size - 1
                while (i >= 0) {
                    axisNumsAndLabels[i.toFloat()] = FormatUtil.getTimeAMPM(flowIn[i].getTimeAsMillSeconds())
                    // Steps back 32 points per label; with 96 points the labels go at 95, 63 and
                    // 31, then index 0 is added below.
                    i -= 32
                }
                // Index 0 exists here because padding guarantees 96 items for this range.
                axisNumsAndLabels[0F] = FormatUtil.getTimeAMPM(flowIn[0].getTimeAsMillSeconds())
            }
            LAST_24_HOURS -> {
                // Walks back 8 hours per label from the newest whole hour. With 24 points the
                // indexes are 23, 15, 7 and 23 - 24 + 1 = 0, and the last label uses hour + 1 so
                // its text matches the shifted index.
                calendar[Calendar.MINUTE] = 0
                val labelCount = getLabelCount()
                for (i in 0 until labelCount) {
                    val hour = calendar[Calendar.HOUR_OF_DAY]
                    val boundForLastItem = if (i == labelCount - 1) 1 else 0
                    val formattedDate = if (DateHelper.isToday(calendar.timeInMillis / 1000.toDouble())) {
                        // The "today" prefix is added only when the label time is today but 8
                        // hours earlier is yesterday, that is, before 08:00.
                        if (DateHelper.isYesterday((calendar.timeInMillis / 1000.0 - 8 * 60 * 60)))
                            LocalizationUtil.getString(R.string.time_today) + " " + FormatUtil.formatHour(hour + boundForLastItem)
                        else FormatUtil.formatHour(hour + boundForLastItem)
                    } else FormatUtil.formatHour(hour + boundForLastItem)
                    axisNumsAndLabels[(flowIn.size - 1 - 8 * i + boundForLastItem).toFloat()] = formattedDate
                    calendar.add(Calendar.HOUR_OF_DAY, -8)
                }
            }
            LAST_30_DAYS -> {
                var i = flowIn.size - 1
                while (i >= 0) {
                    flowIn.getOrNull(i)?.let {
                        axisNumsAndLabels[i.toFloat()] = FormatUtil.getDate(it.getTimeAsSeconds())
                    }
                    // Steps back 10 days per label; with 30 points the indexes are 29, 19 and 9,
                    // then 0.
                    i -= 10
                }
                // If the list is empty, the first label is formatted from time 0.
                axisNumsAndLabels[0F] = FormatUtil.getDate(flowIn.getOrNull(0)?.getTimeAsSeconds() ?: 0)
            }
            LAST_60_MINS -> {
                // Rounds the minute down to a quarter hour, and chunkSize counts the points past
                // that mark. At minute 37 with 60 points, the anchor becomes :30 and chunkSize
                // becomes 7, so labels for :30, :15, :00 and the previous :45 land at indexes 52,
                // 37, 22 and 7.
                val minute = calendar[Calendar.MINUTE]
                var chunkSize = 0
                if (minute in 0..14) {
                    calendar[Calendar.MINUTE] = 0
                    chunkSize = minute
                } else if (minute in 15..29) {
                    calendar[Calendar.MINUTE] = 15
                    chunkSize = minute - 15
                } else if (minute in 30..44) {
                    calendar[Calendar.MINUTE] = 30
                    chunkSize = minute - 30
                } else {
                    calendar[Calendar.MINUTE] = 45
                    chunkSize = minute - 45
                }
                val labelCount = getLabelCount()
                for (i in 0 until labelCount) {
                    var idx = (flowIn.size - 1 - chunkSize - i * 15).toFloat()
                    axisNumsAndLabels[idx] = FormatUtil.getTimeAMPM(calendar.timeInMillis)
                    calendar.add(Calendar.MINUTE, -15)
                }
            }
            LAST_6_HOURS -> {
                // Labels are 12 points apart, and the oldest is moved one point right. With 36
                // points the indexes are 35, 23, 11 and 0, timed at t, t-120, t-240 and t-350
                // minutes.
                for (i in 0 until getLabelCount()) {
                    if (i == getLabelCount() - 1) {
                        axisNumsAndLabels[(flowIn.size - 1 - i * 12 + 1).toFloat()] = FormatUtil.getTimeAMPM(calendar.timeInMillis)
                    } else {
                        axisNumsAndLabels[(flowIn.size - 1 - i * 12).toFloat()] = FormatUtil.getTimeAMPM(calendar.timeInMillis)
                    }
                    // the last step is shorter so the oldest label lands on the first point
                    if (i == getLabelCount() - 2) {
                        calendar.add(Calendar.MINUTE, -110)
                    } else {
                        calendar.add(Calendar.MINUTE, -120)
                    }
                }
            }
        }

        return axisNumsAndLabels
    }

}
