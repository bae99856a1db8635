/*
 * Shows the network flows for one target in a bottom dialog, over a time window picked in a time
 * picker, either as all flows or as blocked flows. The init block sets the title and wires the
 * picker so that each pick runs adjustTime and then loadData. setupViews builds the tab delegate
 * for the current mode. loadData runs one batch request on the IO side, parses the replies into
 * the chart, detail and result fields on the main thread, and then calls updateUI, which passes
 * those fields to the active delegate and fills in the totals.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.FlowsBlockedTabsDelegate
import com.zentelor.chancellor.activities.delegateimport.FlowsQueryParams
import com.zentelor.chancellor.activities.delegateimport.FlowsTabsDelegate
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.data.FWFlowsResult
import com.zentelor.chancellor.model.FWFlowChartData
import com.zentelor.chancellor.model.FWFlowDetailData
import com.zentelor.chancellor.model.FWFlowDetailDnsB
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWFlowDetailIpB
import com.zentelor.chancellor.utils.AnalyticsHelper
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.utils.HumanReadbilityUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.view.FlowTimePickerView
import com.zentelor.chancellor.view.TimeItem
import com.zentelor.chancellor.view.helper.NavBarHelper

import java.util.Comparator

/**
 * timeTarget only seeds the time picker. updateCallback receives the freshly loaded chart data
 * each time the all-flows view is refreshed.
 */
class FlowsDialog(context: Context, timeTarget: Long, val target: String, private val flowType: String, var isBlockPage: Boolean= false, val updateCallback: (FWFlowChartData) -> Unit) : AbstractBottomDialog(context) {
    /**
     * These four fields hold the last successful load and stay null until then. updateUI
     * dereferences them with !!, so it must only run after loadData has filled them.
     */
    var newLast24: FWFlowChartData? = null
    var flowDetails: FWFlowDetailData? = null
    var flowsResult: FWFlowsResult? = null
    var blockFlowsResult: FWFlowsResult? = null
    private var delegate: FlowsTabsDelegate?= null
    private var delegateB: FlowsBlockedTabsDelegate?= null
    /**
     * Turns false only after a successful parse, so later mode switches redraw from the cached
     * fields instead of fetching again.
     */
    var isFirstLoad = true
    /**
     * start and end bound the query window and are read by getFlowsQueryParams. The code adds 3600
     * to them for one hour and 86400 for 24 hours.
     */
    private var start = 0L
    private var end = 0L
    init {
        AnalyticsHelper.recordScreenEntered(FlowsDialog::class.java)
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), LocalizationUtil.getString(R.string.flowonly_title)) {
            this.dismiss()
        }
        // target is looked up as a MAC address. If no host matches, the generic title stays.
        val host = fwBox.mHosts.searchByMac(target)
        if (host != null) {
            NavBarHelper.updateTitle(findViewById(R.id.navigator), host.name)
        }
        // The window is recomputed before loading because loadData reads start and end through
        // getFlowsQueryParams.
        findViewById<FlowTimePickerView>(R.id.time_picker).initView(timeTarget, target, {
            adjustTime()
            loadData()
        })
        setupViews()
    }

    override fun getLayout(): Int {
        return R.layout.dialog_network_flows
    }

    /**
     * Runs from init and again on every toggle of view_other, each time creating a new delegate of
     * the current mode over the same tab views.
     */
    private fun setupViews() {
        updateTopStats()
        if (isBlockPage) {
            delegateB = FlowsBlockedTabsDelegate(fwBox, flowType, target, mContext, findViewById(R.id.flow_tabs), findViewById(R.id.flow_tab_pages))
        } else {
            delegate = FlowsTabsDelegate(fwBox, flowType, target, mContext, findViewById(R.id.flow_tabs), findViewById(R.id.flow_tab_pages))
        }
        // Runs after the delegate is built so that isNeedHourBound is set on the new instance
        // rather than on a null field.
        adjustTime()
        if (isFirstLoad) {
            loadData()
        } else {
            updateUI()
        }
    }

    private fun updateTopStats() {
        if (isBlockPage) {
            findViewById<TextView>(R.id.stats_title).text = LocalizationUtil.getString(R.string.flow_block_title)
            findViewById<TextView>(R.id.view_other).text = LocalizationUtil.getString(R.string.flow_view_all_title)
            findViewById<TextView>(R.id.total_percent).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.stats_title).text = LocalizationUtil.getString(R.string.flow_all_title)
            findViewById<TextView>(R.id.view_other).text = LocalizationUtil.getString(R.string.flow_view_block_title)
            findViewById<TextView>(R.id.total_percent).visibility = View.GONE
        }
        // The listener is set again on each setupViews call. Flipping isBlockPage and rebuilding
        // is all a toggle does.
        findViewById<TextView>(R.id.view_other).setOnClickListener {
            this.isBlockPage = !this.isBlockPage
            AnalyticsHelper.recordClick(FlowsDialog::class.java, if (this.isBlockPage) "view_blocked_flows" else "view_all_flows")
            setupViews()
        }
        // When the box lacks blocking_stats, the stats row is hidden. loadData also skips the
        // blocked fetch in that case.
        if (!fwBox.hasFeature("blocking_stats")) {
            findViewById<LinearLayout>(R.id.page_stats).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.page_stats).visibility = View.VISIBLE
        }
    }

    private fun adjustTime() {
        if (isBlockPage) {
            // blocked flows over 24 hours start one hour before the selected item
            if (findViewById<FlowTimePickerView>(R.id.time_picker).isLast24HourSelected()) {
                // In blocked 24-hour mode the window starts one hour early. For example, a
                // beginTime of 100000 gives start 96400 and end 182800. In hour mode, 100000 gives
                // 100000 to 103600.
                this.start = (findViewById<FlowTimePickerView>(R.id.time_picker).timeItems.get(findViewById<FlowTimePickerView>(R.id.time_picker).selectedItemIndex) as TimeItem).beginTime - 3600
                this.end = this.start + 86400
            } else {
                this.start = (findViewById<FlowTimePickerView>(R.id.time_picker).timeItems.get(findViewById<FlowTimePickerView>(R.id.time_picker).selectedItemIndex) as TimeItem).beginTime
                this.end = this.start + 3600
            }
            delegateB?.queryParams?.isNeedHourBound = findViewById<FlowTimePickerView>(R.id.time_picker).isLast24HourSelected().not()
        } else {
            // The all-flows mode never shifts the start, and only the length of the window depends
            // on the 24-hour choice.
            this.start = (findViewById<FlowTimePickerView>(R.id.time_picker).timeItems.get(findViewById<FlowTimePickerView>(R.id.time_picker).selectedItemIndex) as TimeItem).beginTime
            this.end = if (findViewById<FlowTimePickerView>(R.id.time_picker).isLast24HourSelected()) this.start + 86400 else this.start + 3600
            delegate?.queryParams?.isNeedHourBound = findViewById<FlowTimePickerView>(R.id.time_picker).isLast24HourSelected().not()
        }
    }

    /**
     * Requires newLast24 and flowDetails to be loaded, plus blockFlowsResult or flowsResult
     * depending on the mode. Otherwise the !! calls throw.
     */
    fun updateUI() {
        val queryParams = getFlowsQueryParams()
        val totalCount: Long
        // The total comes from the whole 24-hour chart, or from the single hour bucket keyed by
        // the query's begin time.
        if (findViewById<FlowTimePickerView>(R.id.time_picker).isLast24HourSelected()) {
            totalCount = newLast24!!.getTotalFlows()
        } else {
            totalCount = newLast24!!.totalFlowsByHour(queryParams.beginTs)
        }
        if (isBlockPage) {
            // blocked DNS and IP entries, highest count first
            val blockedData = (flowDetails!!.dnsB + flowDetails!!.ipB).sortedWith(
                Comparator<FWFlowDetailHistory> { o1, o2 ->
                    val count1 = if (o2 is FWFlowDetailIpB) o2.count else if (o2 is FWFlowDetailDnsB)  o2.count  else 0L
                    // count1 is read from o2 and count2 from o1, so compareValues sorts in
                    // descending order. For example, counts 5 and 9 put 9 first. Entries of any
                    // other history type count as 0 and sort last.
                    val count2 = if (o1 is FWFlowDetailIpB) o1.count else if (o1 is FWFlowDetailDnsB) o1.count else 0L
                    return@Comparator compareValues(count1, count2)
                })
            delegateB!!.initPage(queryParams.beginTs, queryParams.endTs, blockedData, blockFlowsResult!!)
            val totalBlocked: Long
            if (findViewById<FlowTimePickerView>(R.id.time_picker).isLast24HourSelected()) {
                totalBlocked = newLast24!!.getTotalBlocked()
            } else {
                totalBlocked = newLast24!!.totalBlockedByHour(queryParams.beginTs)
            }
            findViewById<TextView>(R.id.total_count).text = FormatUtil.formatNumber(totalBlocked)
            // Falls back to 0.0 when there are no flows, which avoids a division by zero. For
            // example, 25 blocked out of 200 passes a fraction of 0.125.
            val percent = if (totalCount > 0L) (totalBlocked.toDouble() / totalCount.toDouble()) else 0.0
            findViewById<TextView>(R.id.total_percent).text = HumanReadbilityUtil.convertPercentage(percent, 1) +" of all flows"
        } else {
            delegate!!.initPage(queryParams.beginTs, queryParams.endTs, flowDetails!!, flowsResult!!)
            findViewById<TextView>(R.id.total_count).text = FormatUtil.formatNumber(totalCount)
            // The chart is also stored on the box, but only for this one target value.
            if (target == "0.0.0.0") {
                fwBox.newLast24HourFlowData = newLast24
            }
            // The callback fires only in the all-flows mode, never after a blocked-page refresh.
            updateCallback(newLast24!!)
        }
    }

    /**
     * The hour bound is requested exactly when the last-24-hours item is not selected.
     */
    private fun getFlowsQueryParams(): FlowsQueryParams {
        return FlowsQueryParams(flowType, target, start, end, findViewById<FlowTimePickerView>(R.id.time_picker).isLast24HourSelected().not())
    }

    private fun loadData() {
        // The screen lock is posted to the main thread, while the non-blocking wait indicator
        // starts right away on the calling thread.
        CoroutinesUtil.coroutineMain {
            lockScreen()
        }
        waitingForResponseNonBlockUIStart()
        CoroutinesUtil.coroutineIO {
            val queryParams = getFlowsQueryParams()
            // The batch always carries the chart and detail command plus the unblocked fetch. The
            // blocked fetch is added only when the box supports blocking_stats.
            val commands = arrayListOf(FWFlowApi.buildFlowsInHourCommand(fwBox, queryParams.flowType, queryParams.target, queryParams.beginTs, queryParams.endTs))
            commands.add(FWFlowApi.buildFetchFlowsFromBeginCommand(fwBox, false, queryParams))
            if (fwBox.hasFeature("blocking_stats")) {
                commands.add(FWFlowApi.buildFetchFlowsFromBeginCommand(fwBox, true, queryParams))
            }
            // This call blocks inside the IO coroutine. The replies are later matched by their
            // item field, not by their position.
            val result = FWBoxApi.batchCmdAsync(fwBox.group, commands)
            waitingForResponseNonBlockUIDone()
            CoroutinesUtil.coroutineMain {
                unlockScreen()
                if (result.isBatchValid()) {
                    val dataArray = result.asJSON().optJSONArray("data")
                    if (dataArray != null) {
                        // Fresh objects replace the old ones so that data from a previous window
                        // is never merged in. The empty results keep the !! in updateUI valid when
                        // a reply is absent, such as the blocked one without the feature.
                        newLast24 = FWFlowChartData()
                        flowDetails = FWFlowDetailData(queryParams.beginTs, fwBox.getFlowsCountPerPage())
                        flowsResult = FWFlowsResult(mutableListOf(), 0)
                        blockFlowsResult = FWFlowsResult(mutableListOf(), 0)
                        for (i in 0 until dataArray.length()) {
                            val resp = dataArray.getJSONObject(i)
                            val data = resp.getJSONObject("result").getJSONObject("data")
                            val item = resp.getJSONObject("msg").getJSONObject("data").optString("item")
                            // Replies are routed by msg.data.item. A match with flowType fills the
                            // details and the chart, "auditLogs" fills the blocked results, and
                            // any other value fills the unblocked results.
                            if (item == flowType) {
                                flowDetails?.parseFromJson(data.optJSONObject("flows"))
                                newLast24?.parseFromJson(data.optJSONObject("newLast24"))
                            }else if (item == "auditLogs"){
                                blockFlowsResult = FWFlowApi.getFlowsFromResult(data, true, queryParams, true)
                            }else {
                                flowsResult = FWFlowApi.getFlowsFromResult(data, false, queryParams, true)
                            }
                        }
                        // If the batch is invalid or has no data array, the flag and fields keep
                        // their previous values and the UI is not redrawn.
                        isFirstLoad = false
                        updateUI()
                    }
                } else {
                    showErrorMessage(result)
                }
            }
        }
    }
}
