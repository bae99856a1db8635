/*
 * Draws a two-series traffic line chart into a given view hierarchy, with its title and an
 * upload/download legend. The constructor totals both lists and records the largest single size
 * for the y axis. For the 30-day and 96-point types it then pads both lists with zero-size items,
 * so the x axis spans a fixed number of slots. render() fills the title, builds the chart and
 * writes the legend, reading the lists the init block has already padded. Axis labels come from (x
 * index, text) pairs computed per type from the last item's timestamp.
 */
package com.zentelor.chancellor.utils

import android.graphics.DashPathEffect
import android.util.Pair
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.zentelor.chancellor.R

import com.zentelor.chancellor.model.FWFlowSummaryDataItem
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.renderer.LineChartRenderer

import java.util.ArrayList
import java.util.Calendar
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

/**
 * Both lists are changed in place by the padding step, so callers see the extra items afterwards.
 * type is expected to be one of the five companion constants; with any other value,
 * renderFlowChart fails when it reads the fourth axis label pair.
 */
class FlowChartUtil (
    private val rootView: View,
     private val flowIn: MutableList<FWFlowSummaryDataItem>,
     private val flowOut: MutableList<FWFlowSummaryDataItem>,
     private  val type: Int,
    internal var listener: OnChartValueSelectedListener?
    ) {
    private var showLeftTitle = false
    /**
     * -1 means no override; renderTitle only applies values above zero, in pixels.
     */
    private var titleSize = -1f
    private var showTitle = true
    /**
     * Sum of all flowIn sizes, shown as the download figure in the legend.
     */
    private var downloadBytes = 0.0
    /**
     * Largest single size across both lists; it is only compared against SMALL_Y_VALUE to decide
     * whether to pin the y-axis maximum.
     */
    private var yMax = 0.0
    /**
     * Sum of flowOut sizes; it is also added to downloadBytes for the legend's combined total.
     */
    private var uploadBytes = 0.0
    companion object {
        /**
         * Values for type; each one selects the point count, title text, padding and x-axis
         * labelling.
         */
        const val LAST_24_HOURS = 1
        const val LAST_30_DAYS = 2
        const val LAST_60_MINS = 3
        const val LAST_6_HOURS = 4

        const val LAST_24_HOURS_96 = 5

        /**
         * Shared by the grid lines of both axes: 15 px dashes with 15 px gaps.
         */
        private val dashEffect =
            DashPathEffect(floatArrayOf(15f, 15f), 0f)
        /**
         * Floor for the y-axis maximum, in the same units as item size.
         */
        private const val SMALL_Y_VALUE = 1050000.0
    }

    /**
     * Totals and yMax are computed before addMissingPoints, so they reflect only the supplied
     * items.
     */
    init {
        for (item in flowIn.iterator()) {
            downloadBytes += item.size
            if (yMax < item.size) {
                yMax = item.size
            }
        }
        for (item in flowOut.iterator()) {
            uploadBytes += item.size
            if (yMax < item.size) {
                yMax = item.size
            }
        }
        addMissingPoints()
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

    /**
     * Call after any setters. Title, chart and legend are all looked up by id inside rootView.
     */
    fun render() {
        renderTitle()
        renderFlowChart()
        renderLegend()
    }

    /**
     * Only feeds the custom renderer's setMinCirclePoint; unknown types fall back to 24.
     */
    private fun getPointCount(): Int {
        val defaultCount = 24
        return when (type) {
            LAST_6_HOURS -> {
                36
            }
            LAST_24_HOURS_96 -> {
                96
            }
            LAST_30_DAYS -> {
                30
            }
            LAST_60_MINS -> {
                60
            }
            LAST_24_HOURS -> {
                24
            }
            else -> {
                defaultCount
            }
        }
    }

    private fun renderTitle() {
        if (titleSize > 0) {
            rootView.findViewById<TextView>(R.id.title).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
            }
        }
        if (showLeftTitle) {
            rootView.findViewById<TextView>(R.id.title1).apply {
                visibility = View.VISIBLE
            }
        }
        if (showTitle) {
            rootView.findViewById<View>(R.id.title_section).apply {
                visibility = View.VISIBLE
            }
        } else {
            rootView.findViewById<View>(R.id.title_section).apply {
                visibility = View.GONE
            }
        }
        // LAST_6_HOURS and unknown types keep whatever title text the layout already has; both
        // 24-hour types share one string.
        when(type){
            FlowChartUtil.LAST_24_HOURS -> {
                rootView.findViewById<TextView>(R.id.title).apply {
                    text = rootView.context.getString(R.string.main_datatransfer_last24)
                }
            }
            FlowChartUtil.LAST_24_HOURS_96 ->{
                rootView.findViewById<TextView>(R.id.title).apply {
                    text = rootView.context.getString(R.string.main_datatransfer_last24)
                }
            }
            FlowChartUtil.LAST_6_HOURS -> { }
            FlowChartUtil.LAST_30_DAYS -> {
                rootView.findViewById<TextView>(R.id.title).apply {
                    text = rootView.context.getString(R.string.main_datatransfer_last30)
                }
            }
            FlowChartUtil.LAST_60_MINS -> {
                rootView.findViewById<TextView>(R.id.title).apply {
                    text = rootView.context.getString(R.string.main_datatransfer_last60)
                }
            }
            else -> {
            }
        }
    }
    private fun renderLegend(){
        rootView.findViewById<View>(R.id.chart_description).apply {
            visibility = View.VISIBLE
        }

        // Upload shows flowOut's total; download shows flowIn's total, with the combined total as
        // a second format argument.
        rootView.findViewById<TextView>(R.id.upload).apply {
            text = LocalizationUtil.getString(
                R.string.device_chart_label_upload,
                HumanReadbilityUtil.convertBytes(uploadBytes))
        }

        rootView.findViewById<TextView>(R.id.download).apply {

            text = LocalizationUtil.getString(
                R.string.device_chart_label_download,
                HumanReadbilityUtil.convertBytes(downloadBytes),
                HumanReadbilityUtil.convertBytes(downloadBytes + uploadBytes))
        }
    }
    private fun renderFlowChart() {
        val chart = rootView.findViewById<LineChart>(R.id.chart)
        // Returning true stops those events from reaching the chart's own onTouchEvent, so
        // dragging and the library's own highlighting never see down or move events.
        chart.setOnTouchListener(object :
            ChartTouchListener<Chart<*>?>(chart) {
            override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
                // only a finished tap selects a value; other events are consumed here
                if (motionEvent.action == MotionEvent.ACTION_UP) {
                    if (listener!=null ) {
                        // An x of 0 or less is ignored. Otherwise the listener gets the entry at
                        // the touch point with its highlight, and nothing is reported when no
                        // entry is found.
                        if (motionEvent.x>0){
                            val highlight = chart.getHighlightByTouchPoint(motionEvent.x, motionEvent.y)
                            val entry = chart.getEntryByTouchPoint(motionEvent.x, motionEvent.y)
                            if (entry != null) {
                                listener?.onValueSelected(entry, highlight)
                            }
                        }
                    }
                    // Returning false lets the up event also reach the chart's own touch handling.
                    return false
                }
                return true
            }

        })
        // Built before the data sets because the x formatter and the label min/max below both read
        // it.
        val xNumList = generateAxisXNumsAndLables()
        val ds1 = getLineDataSet(flowIn)
        ds1.color= ColorUtil.getColorByResourceId(R.color.primary_blue)
        ds1.setCircleColor(ColorUtil.getColorByResourceId(R.color.primary_blue))
        val ds2 = getLineDataSet(flowOut)
        ds2.color=ColorUtil.getColorByResourceId(R.color.primary_red)
        ds2.setCircleColor(ColorUtil.getColorByResourceId(R.color.primary_red))
        // flowOut's set is index 0 and flowIn's is index 1, which is the dataSetIndex a Highlight
        // passed to the listener carries; flowIn is drawn last, on top.
        val data = LineData(ds2, ds1)
        chart.data = data
        chart.description = null
        chart.setScaleEnabled(false)
        chart.legend.isEnabled =false
        chart.setDrawGridBackground(false)
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.setDrawBorders(false)
        chart.isAutoScaleMinMaxEnabled=true
        chart.axisRight.isEnabled=false
        chart.setPinchZoom(false)
        val renderer = chart.renderer
        // Only a LineChartRenderer gets the custom circle settings; the value passed is the type's
        // last point index, e.g. 35 for LAST_6_HOURS.
        if (renderer is LineChartRenderer) {
            renderer.setMinCirclePoint(getPointCount()-1)
            renderer.setCicleHoleInHoleRadius(2f)
        }
        // Looks up a label by the integer part of the axis value; values not in the list are
        // printed as the raw float, e.g. "12.0".
        val xf = IAxisValueFormatter { value, _ ->
            for (np in xNumList) {
                if (np.first.toInt()==value.toInt()) return@IAxisValueFormatter np.second
            }
            String.format("%s",value)
        }
        val xAxis: XAxis = chart.xAxis
        // Forces exactly four labels spread across the range 0..size-1.
        xAxis.setLabelCount(getLabelCount(), true)
        xAxis.axisMinimum = 0f
        // The x range is sized from flowIn alone.
        xAxis.axisMaximum = (flowIn.size - 1).toFloat()
        xAxis.valueFormatter = xf
        xAxis.disableAxisLineDashedLine()
        xAxis.disableGridDashedLine()
        xAxis.setDrawAxisLine(false)
        // This runs after disableGridDashedLine, so the grid ends up dashed; moving it before that
        // call would leave solid grid lines.
        xAxis.setGridDashedLine(FlowChartUtil.dashEffect)
        xAxis.gridColor = ColorUtil.getColorByResourceId(R.color.seperator_line)
        xAxis.textColor = ColorUtil.getColorByResourceId(R.color.text_header)
        xAxis.setAvoidFirstLastClipping(true)
        chart.rendererXAxis.setCustomizeLabelMinMax(true)
        // Pairs are added newest first, so [0] is the label nearest the end and [3] the fourth one
        // back. Every known type adds at least four pairs, while an unknown type leaves the list
        // empty and this line throws.
        chart.rendererXAxis.setLabelMin(xNumList[3].first.toFloat())
        chart.rendererXAxis.setLabelMax(xNumList[0].first.toFloat())
        val yf = IAxisValueFormatter { value, _ ->
             HumanReadbilityUtil.formatFlowSize(value.toDouble())
        }
        val yAxis: YAxis = chart.axisLeft
        // Small traffic gets a fixed top of SMALL_Y_VALUE; larger peaks leave the maximum to
        // auto-scaling.
        if (yMax < FlowChartUtil.SMALL_Y_VALUE) {
            yAxis.axisMaximum = FlowChartUtil.SMALL_Y_VALUE.toFloat()
        }
        yAxis.valueFormatter = yf
        yAxis.axisMinimum = 0f
        yAxis.setDrawAxisLine(false)
        yAxis.setGridDashedLine(FlowChartUtil.dashEffect)
        yAxis.gridColor = ColorUtil.getColorByResourceId(R.color.seperator_line)
        yAxis.textColor = ColorUtil.getColorByResourceId(R.color.text_header)
        chart.invalidate()
    }

    private fun getLineDataSet(traffic: List<FWFlowSummaryDataItem>): LineDataSet {
        val values = ArrayList<Entry>()
        // x is the list index, not the timestamp, which is why label positions elsewhere are
        // computed as indices.
        for (i in traffic.indices) run {
            values.add(
                (Entry(
                    i.toFloat(),
                    traffic[i].size.toFloat()
                ))
            )
        }
        val d1 = LineDataSet(values, "")
        d1.setDrawValues(false)
        d1.lineWidth = 2f
        d1.mode = LineDataSet.Mode.CUBIC_BEZIER
        d1.circleRadius = 5f
        d1.circleHoleRadius = 4.5f
        d1.setCircleColorHole(ColorUtil.getColorByResourceId(R.color.one_layer_background))
        d1.fillAlpha = 5
        d1.setDrawCircleHole(true)
        d1.cubicIntensity = 0.05f
        d1.axisDependency = YAxis.AxisDependency.LEFT
        d1.setDrawHighlightIndicators(false)
        return d1
    }

    /**
     * Pads flowIn up to the type's fixed length, continuing from the last item's time, or from now
     * when the list is empty. flowOut receives the same number of items whatever its own length.
     * Other types are left as they are.
     */
    private fun addMissingPoints() {
        when(type){
            LAST_30_DAYS -> {
                val cal30Days = Calendar.getInstance()
                if (flowIn.size > 0) {
                    cal30Days.timeInMillis = flowIn[flowIn.size - 1].getTimeAsMillSeconds()
                }
                if (flowIn.size < 30) {
                    for (i in flowIn.size until 30) {
                        cal30Days.add(Calendar.DAY_OF_MONTH, 1)
                        // One dummy object is shared by both lists; its ts is epoch seconds as
                        // text. For example, 27 daily items gain 3 dummies at +1, +2 and +3 days.
                        val dummyFlow = FWFlowSummaryDataItem()
                        dummyFlow.ts = (cal30Days.timeInMillis / 1000).toString()
                        dummyFlow.size = 0.0
                        flowIn.add(dummyFlow)
                        flowOut.add(dummyFlow)
                    }
                }
            }
            LAST_24_HOURS_96 -> {
                val cal24Hours = Calendar.getInstance()
                // 96 slots of 15 minutes cover 24 hours; for example, 90 items gain six points, 15
                // to 90 minutes after the last.
                if (flowIn.size < 96) {
                    if (flowIn.size > 0) {
                        cal24Hours.timeInMillis = flowIn[flowIn.size - 1].getTimeAsMillSeconds()
                    }
                    for (i in flowIn.size until 96) {
                        cal24Hours.add(Calendar.MINUTE, 15)
                        val dummyFlow = FWFlowSummaryDataItem()
                        dummyFlow.ts = (cal24Hours.timeInMillis / 1000).toString()
                        dummyFlow.size = 0.0
                        flowIn.add(dummyFlow)
                        flowOut.add(dummyFlow)
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns (x index, label) pairs for the current type, read from the padded flowIn.
     * LAST_24_HOURS, LAST_60_MINS and LAST_6_HOURS get no padding, so an empty list throws when
     * they read the last item.
     */
    private fun generateAxisXNumsAndLables():List<Pair<Float,String>> {
        val xNumList = ArrayList<Pair<Float,String>>()
        val calNow = Calendar.getInstance()

        when(type) {
            LAST_24_HOURS -> {
                // Labels step back 8 hours and 8 points, which treats one point as one hour. For
                // example, 24 items ending at 15:40 give index 23 at hour 15, 15 at hour 7 and 7
                // at hour 23; the last label, at index 0, shows hour 16 (15 + 1).
                calNow.timeInMillis = flowIn[flowIn.size - 1].getTimeAsMillSeconds()
                calNow.set(Calendar.MINUTE, 0)
                calNow.set(Calendar.SECOND, 0)

                for (i in 0 until getLabelCount()) {
                    val hour = calNow.get(Calendar.HOUR_OF_DAY)
                    val timeOffset = if (i == getLabelCount() - 1) 1 else 0
                    // The today prefix goes on a label whose time passes DateUtil.isToday while 8
                    // hours earlier passes DateUtil.isYesterday; both are given seconds as a
                    // Double.
                    val label = if (DateUtil.isToday(calNow.timeInMillis / 1000.0)) {
                        if (DateUtil.isYesterday(calNow.timeInMillis / 1000.0 - 8 * 3600)) {
                            "" +
                                    LocalizationUtil.getString(R.string.time_today) + " " +
                                    FormatUtil.formatHour(hour +  timeOffset)
                        } else {
                            FormatUtil.formatHour(hour +  timeOffset)
                        }
                    } else {
                        FormatUtil.formatHour(hour +  timeOffset)
                    }
                    xNumList.add(
                        Pair(
                            (flowIn.size - 1 - i * 8 +  timeOffset).toFloat(),
                            label
                        )
                    )
                    calNow.add(Calendar.HOUR_OF_DAY, -8)
                }
            }

            LAST_30_DAYS -> {
                // Every tenth index counting back from the end, then index 0; with 30 items this
                // gives 29, 19, 9 and 0.
                for (i in flowIn.size - 1 downTo 0 step 10) {
                    xNumList.add(
                        Pair(i.toFloat(), FormatUtil.getDate(
                            flowIn[i].getTimeAsSeconds()
                        ))
                    )
                }

                // add first point
                val first = flowIn[0]
                xNumList.add(
                    Pair(
                        0f, FormatUtil.getDate(
                            first.getTimeAsSeconds()
                        )
                    )
                )
            }

            LAST_24_HOURS_96 -> {
                // With 96 items this gives 95, 63 and 31, each 32 slots of 15 minutes (8 hours)
                // apart, then 0.
                for (i in flowIn.size - 1 downTo 0 step 32 ) {
                    xNumList.add(
                        Pair(i.toFloat(), FormatUtil.getTimeAMPM(flowIn[i].getTimeAsMillSeconds()))
                    )
                }

                // add first point
                val first = flowIn[0]
                xNumList.add(
                    Pair(
                        0f, FormatUtil.getTimeAMPM(
                            first.getTimeAsMillSeconds()
                        )
                    )
                )
            }

            LAST_60_MINS -> {
                calNow.timeInMillis = flowIn.last().getTimeAsMillSeconds()
                // offset is the number of minutes past the last quarter hour; for example, a last
                // point at 10:37 gives offset 7 and calNow 10:30.
                var offset = calNow.get(Calendar.MINUTE)
                when (offset) {
                    in 0..14 -> {
                        calNow.set(Calendar.MINUTE, 0)
                        calNow.set(Calendar.SECOND, 0)
                    }
                    in 15..29 -> {
                        offset -= 15
                        calNow.set(Calendar.MINUTE, 15)
                        calNow.set(Calendar.SECOND, 0)
                    }
                    in 30..44 -> {
                        offset -= 30
                        calNow.set(Calendar.MINUTE, 30)
                        calNow.set(Calendar.SECOND, 0)
                    }
                    else -> {
                        offset -= 45
                        calNow.set(Calendar.MINUTE, 45)
                        calNow.set(Calendar.SECOND, 0)
                    }
                }
                // The index arithmetic treats one point as one minute. With 60 items and offset 7,
                // the labels sit at 52, 37, 22 and 7 for 10:30, 10:15, 10:00 and 09:45.
                for (i in 0 until getLabelCount()) {
                    var offset2 = 15 * i
                    xNumList.add(
                        Pair(
                            (flowIn.size - 1 - offset - offset2).toFloat(),
                            FormatUtil.getTimeAMPM(
                               calNow.timeInMillis
                            )
                        )
                    )

                    calNow.add(Calendar.MINUTE, -15)
                }
            }

            LAST_6_HOURS -> {
                // Twelve points per two hours treats each point as 10 minutes. With 36 items,
                // labels land at 35, 23, 11 and 0, timed T, T-2h, T-4h and T-5h50.
                calNow.timeInMillis = flowIn.last().getTimeAsMillSeconds()
                calNow.set(Calendar.SECOND, 0)
                for (i in 0 until getLabelCount()) {
                    val timeOffset = if (i == getLabelCount() - 1) 1 else 0
                    xNumList.add(
                        Pair(
                            (flowIn.size - 1 - i * 12 + timeOffset).toFloat(),
                            FormatUtil.getTimeAMPM(
                                calNow.timeInMillis)
                        )
                    )
                    // the last label sits one point later, so the step before it is 10 minutes shorter
                    if (i == getLabelCount() - 2) {
                        calNow.add(Calendar.MINUTE, -110)
                    } else {
                        calNow.add(Calendar.MINUTE, -120)
                    }
                }
            }

            else -> {
            }
        }
        return xNumList.toList()
    }

    /**
     * Fixed at four; the label loops, setLabelCount and the [3] lookup in renderFlowChart all
     * depend on it.
     */
    private fun getLabelCount(): Int {
        return 4
    }

}
