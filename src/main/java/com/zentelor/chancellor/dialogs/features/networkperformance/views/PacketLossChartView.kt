/*
 * Shows packet loss for grouped network monitor data: median and maximum loss labels come from one
 * list, and bars of each group's maximum loss rate come from a second list, scaled to percent and
 * passed to PacketLossChartUtil.render. A rate of -1.0 means no value throughout.
 */
package com.zentelor.chancellor.dialogs.features.networkperformance.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.FWGroupedFWNetworkMonitorDataItems
import com.zentelor.chancellor.databinding.ViewHpPacketLossChartViewBinding
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.chart.ChartHelper
import com.zentelor.chancellor.helpers.chart.PacketLossChartUtil
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarEntry

class PacketLossChartView(context: Context, attrs: AttributeSet?)
    : LinearLayout(context, attrs){

    private val binding: ViewHpPacketLossChartViewBinding =
        ViewHpPacketLossChartViewBinding.inflate(LayoutInflater.from(context), this, true)

    private val chart: BarChart get() {
        return binding.barChart
    }

    fun initView(
        items: List<FWGroupedFWNetworkMonitorDataItems>?,
        chartItems: List<FWGroupedFWNetworkMonitorDataItems>) {
        items?.run {

            // With no group having a loss rate the max stays -1.0, which the label shows as a
            // dash.
            val maxLossRateOverall = items.filter { it.hasLossRate() }.maxOfOrNull { it.maxLossRate } ?: -1.0

            val lossRates = mutableListOf<Double>()
            items.forEach {
                // Unlike latency, a rate of 0.0 is kept, so lossless samples pull the median down.
                lossRates.addAll(it.items.filter { it.stat.lossRate != -1.0 }.map { it.stat.lossRate })
            }

            binding.viewMedian.text = if (lossRates.isEmpty())
                "-"
            else
                HumanReadbilityUtil.convertPercentage(ChartHelper.getMedian(lossRates.toTypedArray()))
            binding.viewMax.text = if (maxLossRateOverall == -1.0)
                "-"
            else
                HumanReadbilityUtil.convertPercentage(maxLossRateOverall)

            updateChart(chartItems)
        } ?: run {
            updateChart(listOf())
        }
    }

    private fun updateChart(items: List<FWGroupedFWNetworkMonitorDataItems>) {
        val maxResult = mutableListOf<BarEntry>()
        val defaultColors = mutableListOf<Int>()

        // With no loss rates yMax falls back to 1, giving a 100 axis; rates are fractions, so 0.02
        // becomes 2 and is then raised to the 5 floor.
        val yMax = items.filter { it.hasLossRate() }.map { it.maxLossRate.toFloat() }.maxOrNull() ?: 1f
        var yAxisMax = 100f * yMax
        if (yAxisMax < 5f) {
            yAxisMax = 5f
        }

        items.reversed().forEachIndexed { index, item ->
            if (item.hasLossRate()) {
                var barHeightValue = 100f * item.maxLossRate.toFloat()
                // Each bar is lifted by a two-hundredth of the axis so zero loss still draws; with
                // a 5 axis, a 0.02 rate gives 2 + 0.025 = 2.025.
                barHeightValue += (yAxisMax) / 200f
                // Capping keeps the lift from pushing the top group above the axis maximum.
                barHeightValue = if (barHeightValue > yAxisMax) yAxisMax else barHeightValue
                maxResult.add(BarEntry(index.toFloat(), barHeightValue))
            }
        }
        PacketLossChartUtil.render(chart, maxResult, defaultColors)
    }
}
