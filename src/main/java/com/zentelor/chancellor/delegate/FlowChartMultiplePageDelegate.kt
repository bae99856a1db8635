/*
 * Collects flow summary series for each chart type and shows them as swipeable charts in the
 * ViewPager inside container, with a page indicator. Callers first feed series through addData,
 * keyed by type, then call display, which builds a FlowChartViewPaperAdapter from the map and
 * picks the starting page. selectedChartIndex is shared by display and the page-change listener,
 * so a later display reopens the page the user last chose if it still exists. The companion sets
 * the page order the adapter uses and builds the chart-tap listener that opens FlowsDialog at the
 * tapped point.
 */
package com.zentelor.chancellor.delegate

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.dialogs.devices.DeviceDetailDialog
import com.zentelor.chancellor.dialogs.devices.DeviceGroupDetailDialog
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.flows.FlowsDialog
import com.zentelor.chancellor.extensions.getFlowData2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.ViewPagerUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowChartData
import com.zentelor.chancellor.model.FWFlowData
import com.zentelor.chancellor.model.FWFlowSummaryDataItem
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.FWTag
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class FlowChartMultiplePageDelegate(
    val context: Context,
    val container: View
) {
    /**
     * -1 means no page has been chosen yet; display replaces it with a default.
     */
    private var selectedChartIndex = -1
    private val flowChartViewPaper: ViewPager = container.findViewById(R.id.flow_chart_view_paper)
    /**
     * Each value holds the download list at index 0 and the upload list at index 1, the order
     * FlowChartViewPaperAdapter reads them in. A second addData for the same type replaces the
     * first.
     */
    private val data: ConcurrentMap<Int, Array<MutableList<FWFlowSummaryDataItem>>> = ConcurrentHashMap()

    fun addData(type: Int, d: Array<MutableList<FWFlowSummaryDataItem>>) {
        data[type] = d
    }

    fun addData(flowData: FWFlowData) {
        // The flowSummaryData30 series becomes type 2 only when its upload list has entries;
        // otherwise no type 2 entry is added and that page is left out.
        flowData.flowSummaryData30.let {
            if (it.upload.size > 0) {
                addData(2, arrayOf(it.download, it.upload))
            }
        }


        // Type 1 is always filled: from flowSummaryData24 when it is non-null, else from
        // flowSummaryData, whose listFlowIn and listFlowOut take the download and upload slots.
        val d24 = flowData.flowSummaryData24
        if (d24 != null) {
            addData(1,  arrayOf(d24.download, d24.upload))
        } else {
            val d48 = flowData.flowSummaryData
            val d48a = arrayOf(d48.listFlowIn, d48.listFlowOut)
            addData(1, d48a)
        }

        // Type 3 follows the same rule as type 2, using flowSummaryData60.
        flowData.flowSummaryData60.let {
            if (it.upload.size > 0)
                addData(3,  arrayOf(it.download, it.upload))
        }
    }

    /**
     * Builds a new adapter from whatever data holds at call time, so addData must come first;
     * series added later appear only after another display. Only one thread at a time runs display
     * on this instance.
     */
    @Synchronized
    fun display(onChartValueSelectedListener: OnChartValueSelectedListener) {
        container.findViewById<View>(R.id.chart_loading).visibility = View.GONE

        val fragPaperAdapter = FlowChartViewPaperAdapter(context, container, data,
            onChartValueSelectedListener)
        flowChartViewPaper.adapter = fragPaperAdapter

        flowChartViewPaper.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Remembering the page here lets the next display reopen it.
                selectedChartIndex = position
                updateChartIndicator(position, fragPaperAdapter.count)
            }
        })

        if (fragPaperAdapter.count > 1) {
            // With several pages the default is index 1. Example: types 2, 1 and 3 all present
            // give pages 0, 1 and 2, so index 1 is the type 1 chart; a saved index of 2 with only
            // two pages now is out of range and falls back to 1.
            if (selectedChartIndex == -1 || selectedChartIndex > fragPaperAdapter.count - 1 ) {  // First display or index out of range
                selectedChartIndex = 1
            }

            updateChartIndicator(selectedChartIndex, fragPaperAdapter.count)
            flowChartViewPaper.currentItem = selectedChartIndex
        } else if (fragPaperAdapter.count == 1) {
            selectedChartIndex = 0
            container.findViewById<View>(R.id.chart_indicator_container).visibility = View.GONE
            flowChartViewPaper.currentItem = selectedChartIndex
        }

        flowChartViewPaper.visibility = View.VISIBLE
    }

    /**
     * Makes the indicator container visible again, undoing the hiding done for a single page,
     * before ViewPagerUtil redraws it for position out of count.
     */
    private fun updateChartIndicator(position: Int, count: Int) {
        val indicatorContainer = container.findViewById<View>(R.id.chart_indicator_container)
        indicatorContainer.visibility = View.VISIBLE
        val indicator = indicatorContainer.findViewById<LinearLayout>(R.id.chart_indicator)
        ViewPagerUtil.updateChartIndicator(context, indicator, position, count)
    }

    companion object {
        /**
         * Page order: the adapter walks these types left to right, so type 2 is the first page
         * when present, then 1, then 3.
         */
        val types = intArrayOf(2, 1, 3)

        fun createChartClickListener(
            box: FWBox,
            item: IFWPolicyHolder,
            context: Context,
            updateCallback: ((FWFlowChartData) -> Unit)
        ): OnChartValueSelectedListener {
            return object : OnChartValueSelectedListener {
                override fun onValueSelected(e: Entry, h: Highlight) {
                    // A tap on a WireGuard network's chart is ignored unless the box reports the
                    // WIREGUARD_FLOWS feature.
                    if (item is FWNetwork && item.intf is FWNetworkWireGuard) {
                        if (!box.hasFeature("WIREGUARD_FLOWS")) {
                            return
                        }
                    }
                    val flowData = item.getFlowData2(box)
                    // Uses the same series that addData picks for type 1, the only chart the
                    // adapter attaches this listener to, so the tapped x index maps onto it.
                    val dayData = flowData.flowSummaryData24?.download ?: flowData.flowSummaryData.listFlowIn
                    if (dayData.isEmpty()) {
                        return
                    }

                    // Network, tag and host items are recorded as recent items and logged with
                    // their own analytics event; any other item type goes straight to the dialog.
                    when(item) {
                        is FWNetwork -> {
                            ItemDetailUtil.addToRecentFavItem(box, item)
                            AnalyticsHelper.recordEvent(
                                NetworkDetailDialog::class.java,
                                "flows_chart_click_network", "")
                        }
                        is FWTag -> {
                            ItemDetailUtil.addToRecentFavItem(box, item)
                            AnalyticsHelper.recordEvent(
                                DeviceGroupDetailDialog::class.java,
                                "flows_chart_click_device_group", "")
                        }
                        is FWHosts.FWHost -> {
                            ItemDetailUtil.addToRecentFavItem(box, item)
                            AnalyticsHelper.recordEvent(
                                DeviceDetailDialog::class.java,
                                "flows_chart_click_device", "")
                        }
                    }

                    // Clamps the x value to a valid index of dayData. Example: with 24 entries, x
                    // = 30.7 truncates to 30 and becomes 23, while x = -2.0 becomes 0.
                    val xPos = e.x.toInt().let {
                        return@let if (it < 0) 0 else it
                    }.let {
                        return@let if (it > dayData.size-1) dayData.size-1 else it
                    }
                    // The chosen point's timestamp is the start time handed to FlowsDialog; a null
                    // ts throws here.
                    val startTs = dayData[xPos].ts!!.toLong()

                    FlowsDialog(
                        context,
                        startTs,
                        item,
                        updateCallback = { updateCallback(it) }
                    ).showFromRight()
                }

                override fun onNothingSelected() {
                }
            }
        }
    }
}
