/*
 * Shows latency for grouped network monitor data: median and maximum labels are computed from one
 * list, while a line of per-group rounded maximums is drawn from a second list through
 * LatencyChartUtil.render.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.FWGroupedFWNetworkMonitorDataItems
import com.zentelor.chancellor.databinding.ViewHpLatencyChartViewBinding
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.chart.ChartHelper
import com.zentelor.chancellor.helpers.chart.LatencyChartUtil
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import kotlin.math.roundToInt

class LatencyChartView(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs){

    private val binding: ViewHpLatencyChartViewBinding =
        ViewHpLatencyChartViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val chart: LineChart get() {
        return binding.lineChart
    }

    fun initView(
        items: List<FWGroupedFWNetworkMonitorDataItems>?,
        chartItems: List<FWGroupedFWNetworkMonitorDataItems>) {
        // With null items the labels keep their current text and the chart is rendered with no
        // points.
        items?.run {
            val maxLatencyOverall = items.maxOfOrNull { it.max } ?: 0.0

            val latencies = mutableListOf<Double>()
            items.forEach {
                // Means of exactly zero are left out of the median; if nothing remains the label
                // shows a dash.
                latencies.addAll(it.items.filter { it.stat.mean != 0.0 }.map { it.stat.mean })
            }

            binding.viewMedian.text = if (latencies.isEmpty())
                "-"
            else
                HumanReadbilityUtil.formatLatency(ChartHelper.getMedian(latencies.toTypedArray()))
            binding.viewMax.text = if (maxLatencyOverall == 0.0)
                "-"
            else
                HumanReadbilityUtil.formatLatency(maxLatencyOverall)

            updateChart(chartItems)
        } ?: run {
            updateChart(listOf())
        }
    }

    private fun updateChart(items: List<FWGroupedFWNetworkMonitorDataItems>) {
        val maxResult = mutableListOf<Entry>()

        // Reversing puts the last group at x 0, and groups without latency leave a gap in x rather
        // than shifting later points.
        items.reversed().forEachIndexed { index, item ->
            if (item.hasLatency()) {
                // The max is rounded to a whole number, e.g. 12.6 becomes 13.
                maxResult.add(Entry(index.toFloat(), item.max.roundToInt().toFloat()))
            }
        }
        LatencyChartUtil.render(chart, maxResult)

    }

}
