/*
 * Collects download and upload flow series for up to three chart periods and shows them as
 * swipeable chart pages with a dot indicator. Data must be stored first through addData, keyed by
 * the period codes in types. display then builds a FlowChartViewPaperAdapter from that map, so
 * data added later appears only after another display call. The companion builds a chart click
 * listener that maps a tapped point to its time slot and opens a FlowsDialog for it.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWDeviceGroup
import com.zentelor.chancellor.model.FWFlowChartData
import com.zentelor.chancellor.model.FWFlowData
import com.zentelor.chancellor.model.FWFlowSummaryDataItem
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.dialogs.FlowsDialog
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.ItemDetailUtil
import com.zentelor.chancellor.utils.ViewPagerUtil
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class FlowChartMultiplePageDelegate(_context: Context, _container: View, private val onChartValueSelectedListener: OnChartValueSelectedListener) {

    val context = _context
    val container = _container
    private val flowChartViewPaper : ViewPager = _container.findViewById(R.id.flow_chart_view_paper)
    /**
     * Holds the page the pager shows and survives across display calls, so a redisplay returns to
     * the same page; -1 means no page has been chosen yet.
     */
    private var selectedChartIndex = -1

    companion object {

        // page order: 30 days, 24 hours, 60 minutes
        val types = intArrayOf(
                2,
                1,
                3,
        )

        /**
         * Each tap calls flowDataFunc to get the current flow data, records the item as recent,
         * and logs the click under its detail dialog type. It then opens a FlowsDialog at the
         * timestamp of the tapped slot, and the dialog's result is passed on to updateCallback.
         */
        fun createChartClickListener(flowDataFunc: () -> FWFlowData, box: FWBox, item: IFWPolicyHolder, flowType: String, target: String?, context: Context, updateCallback: (FWFlowChartData) -> Unit): OnChartValueSelectedListener {
            return object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                    // Taps on WireGuard networks are ignored entirely when the box lacks the
                    // WIREGUARD_FLOWS feature.
                    if (item is FWNetwork && item.intf is FWNetworkWireGuard && !box.hasFeature("WIREGUARD_FLOWS")) return
                    val flowData = flowDataFunc.invoke()
                    // Picks the same series that addData stores as period 1, so the tapped x
                    // indexes the 24-hour chart's points.
                    val data: List<FWFlowSummaryDataItem> = if (flowData.flowSummaryData24 != null) {
                        flowData.flowSummaryData24!!.download
                    } else {
                        flowData.flowSummaryData.listFlowIn
                    }
                    // With no points there is no slot to open, so the recent-item and analytics
                    // steps are skipped as well.
                    if (data.isEmpty()) return

                    if (item is FWNetwork) {
                        ItemDetailUtil.addToRecentFavItem(box, item)
                        AnalyticsHelper.recordClick(NetworkDetailDialog::class.java, "flowchart")
                    } else if (item is FWDeviceGroup) {
                        ItemDetailUtil.addToRecentFavItem(box, item)
                        AnalyticsHelper.recordClick(DeviceGroupDetailDialog::class.java, "flowchart")
                    } else if (item is FWHosts.FWHost) {
                        ItemDetailUtil.addToRecentFavItem(box, item)
                        AnalyticsHelper.recordClick(DeviceDetailDialog::class.java, "flowchart")
                    }

                    // Clamps x into the list's range: with 24 points, x 30.7 becomes 30 and then
                    // 23, and x -2 becomes 0.
                    var index = e.x.toInt()
                    if (index < 0) index = 0
                    if (index > data.size - 1) index = data.size - 1
                    val flowSummaryData: FWFlowSummaryDataItem = data[index]

                    // The slot's ts must be non-null or the !! throws; a null target is passed on
                    // as an empty string.
                    FlowsDialog(context, flowSummaryData.ts!!.toLong(), target.orEmpty(), flowType) { data ->
                        updateCallback.invoke(data)
                    }.showFromRight()
                }

                override fun onNothingSelected() {}
            }
        }
    }

    /**
     * Maps each period code to its [download, upload] lists, and the adapter reads index 0 as
     * download and index 1 as upload. It is a concurrent map, so addData and display can use it
     * from different threads.
     */
    private val data: ConcurrentMap<Int, Array<MutableList<FWFlowSummaryDataItem>>> = ConcurrentHashMap()

    /**
     * Replaces any series already stored under the same code.
     */
    fun addData(type: Int, d: Array<MutableList<FWFlowSummaryDataItem>>) {
        data[type] = d
    }

    /**
     * Fills all three periods from one FWFlowData. The 30-day and 60-minute series are stored only
     * when their upload list is non-empty. The 24-hour slot is always stored, using
     * flowSummaryData24 when present and the flowSummaryData in/out lists otherwise.
     */
    fun addData(flowData: FWFlowData) {
        flowData.flowSummaryData30.run {
            if (upload.size > 0) {
                addData(2, arrayOf(download, upload))
            }
        }

        if (flowData.flowSummaryData24 != null) {
            flowData.flowSummaryData24!!.run {
                addData(1, arrayOf(download, upload))
            }
        } else {
            flowData.flowSummaryData.run {
                addData(1, arrayOf(listFlowIn, listFlowOut))
            }
        }

        flowData.flowSummaryData60.run {
            if (upload.size > 0) {
                addData(3, arrayOf(download, upload))
            }
        }

    }

    /**
     * Hides the loading view, builds a fresh adapter from the current data and picks the starting
     * page. Each call also adds one more page-change listener to the pager.
     */
    @Synchronized
    fun display() {
        container.findViewById<View>(R.id.chart_loading).visibility = View.GONE

        var adapter : FlowChartViewPaperAdapter = FlowChartViewPaperAdapter(context, container, data, onChartValueSelectedListener)
        flowChartViewPaper.adapter = adapter
        flowChartViewPaper.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Remembers the swiped-to page for the next display call.
                selectedChartIndex = position
                updateChartIndicator(position, adapter.count)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        when {
            adapter.count > 1 -> {
                // When no page was chosen yet, or the stored one is past the new page count, it
                // starts at index 1. Because pages are compacted, index 1 is the 24-hour page only
                // when the 30-day page exists; without it, 24-hour sits at 0 and 60-minute at 1.
                if (selectedChartIndex == -1 || selectedChartIndex > adapter.count - 1) {
                    selectedChartIndex = 1
                }
                updateChartIndicator(selectedChartIndex, adapter.count)
                flowChartViewPaper.currentItem = selectedChartIndex
            }
            // A single page needs no dots, so the indicator is hidden. With zero pages neither
            // branch runs and the indicator is left as it was.
            adapter.count == 1 -> {
                selectedChartIndex = 0
                container.findViewById<View>(R.id.chart_indicator).visibility = View.GONE
                flowChartViewPaper.currentItem = selectedChartIndex
            }
        }
        flowChartViewPaper.visibility = View.VISIBLE
    }

    /**
     * Shows the indicator and redraws its dots for the given position out of num pages.
     */
    private fun updateChartIndicator(position: Int, num: Int) {
        val chartIndicator = container.findViewById<View>(R.id.chart_indicator)
        chartIndicator.visibility = View.VISIBLE
        val indicatorParent = chartIndicator.findViewById<LinearLayout>(R.id.dots)
        ViewPagerUtil.updateChartIndicator(context, indicatorParent, position, num)
    }

}
