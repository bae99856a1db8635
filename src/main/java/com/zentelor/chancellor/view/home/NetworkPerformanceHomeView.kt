/*
 * Builds the home card for network performance: a timeline for the box plus one download-speed row
 * with a chart per WAN. initView refreshes the timeline, clears the stats container and calls
 * addChart. It does this for each sorted WAN interface when the box has the multi-WAN feature and
 * more than one WAN, and otherwise once for the primary WAN. addChart skips a WAN whose speed-test
 * config is missing or disabled. After that, the title visibility and top margin depend on how
 * many rows were added, and tapping the mask opens the network performance dialog.
 */
package com.zentelor.chancellor.view.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ViewHomeDownloadStatsBinding
import com.zentelor.chancellor.databinding.ViewNetworkPerformanceHomeBinding
import com.zentelor.chancellor.dialogs.features.networkperformance.NetworkPerformanceDialog
import com.zentelor.chancellor.extensions.filter7Days
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.chart.HomeInternetSpeedChartUtil
import com.zentelor.chancellor.helpers.chart.InternetSpeedChartUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.github.mikephil.charting.data.Entry

@SuppressLint("ViewConstructor")
class NetworkPerformanceHomeView(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    private val binding = ViewNetworkPerformanceHomeBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun initView(context: Context, box: FWBox) {
        binding.timeline.updateTimeline(box)

        binding.stats.removeAllViews()

        // Because of the == true comparison, a missing networkConfig counts as a single WAN.
        if (box.hasFeature("MULTI_WAN_PERF") && box.networkConfig?.hasMultipleWans() ==
            true) {
            box.networkConfig?.sortedWanInterfaces?.forEach { addChart(box, it) }
        } else {
            // The primary interface may be null here. addChart then passes null on to the config
            // lookup and to the label logic.
            addChart(box, box.networkConfig?.primaryWanInterface)
        }

        binding.mask.setSafeOnClickListener {
            NetworkPerformanceDialog(context).showFromRight()
        }

        // childCount counts only rows that addChart actually added, so the title hides when every
        // WAN was skipped.
        binding.internetSpeedTitle.visibility =
            if (binding.stats.childCount > 0) View.VISIBLE else View.GONE

        // With no rows, the container gets a small top margin instead of zero.
        binding.stats.updateLayoutParams<LayoutParams> {
            topMargin =
                if (binding.stats.childCount == 0) context.resources.getDimension(R.dimen.size_sm).toInt() else 0
        }
    }

    private fun addChart(box: FWBox, wan: FWWanNetwork?) {
        val primaryWAN = box.networkConfig?.primaryWanInterface
        // A missing speed-test policy or a null config ends addChart without adding a row.
        val config =
            box.mPolicy.internetSpeedTest?.getConfig(wan, primaryWAN, box.networkConfig?.routing?.type) ?:
            return
        if (!config.state) return

        val results = box.internetSpeedTestResults.filter7Days(box, wan, primaryWAN)

        // The first filtered result supplies the displayed download speed. With no results, the
        // row shows "-".
        val latest = results.firstOrNull()

        val view = ViewHomeDownloadStatsBinding.inflate(LayoutInflater.from(context))

        if (latest != null) {
            view.download.text = HumanReadbilityUtil.formatMbps(latest.result.download)
        } else {
            view.download.text = "-"
        }
        // Without a specific WAN, the label shows the primary WAN's name2 only on boxes with the
        // multiple_network_interfaces feature. Otherwise it stays blank.
        if (wan == null) {
            if (box.hasFeature("multiple_network_interfaces")) {
                view.wan.text = primaryWAN?.name2 ?: ""
            } else {
                view.wan.text = ""
            }
        } else {
            view.wan.text = wan.name2
        }


        val chartData: ArrayList<Entry> = ArrayList()
        // The x value is the date's index from getDates. A date without a usable result leaves a
        // gap instead of shifting later points.
        for ((i, day) in InternetSpeedChartUtil.getDates().withIndex()) {
            val items = results.filter { it.date == day }.sortedByDescending { it.result.download }
            for ((index, item) in items.withIndex()) {
                // After the descending sort, index 0 is the day's highest download. For example,
                // 40 and 55 on index 3 give Entry(3, 55). A day whose best is 0 or less adds
                // nothing, since every other value is no higher.
                if (index == 0 && item.result.download > 0) {
                    chartData.add(Entry(i.toFloat(), item.result.download.toFloat()))
                    break
                }
            }
        }
        HomeInternetSpeedChartUtil.render(view.lineChart, chartData)

        binding.stats.addView(view.root)
    }


}
