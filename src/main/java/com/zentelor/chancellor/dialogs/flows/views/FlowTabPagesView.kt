/*
 * Hosts one page view per tab and keeps only the page for the selected tab visible. initView must
 * run first: it creates the pages once, with a history view at IDX_RECENT and aggregate views at
 * the other indexes. Later calls look these pages up by the IDX constants. displayData sends
 * upload and download aggregates with top hosts to their pages, passes the init result to the
 * history page, and may ask that page to fetch more flows.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zentelor.chancellor.data.FlowTopDevice
import com.zentelor.chancellor.data.FlowsInitResult
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.view.TabsView

class FlowTabPagesView(val mContext: Context, attrs: AttributeSet?): FrameLayout(mContext, attrs) {
    val containers = mutableListOf<View>()

    /**
     * Every page except the one at selectedTabIndex is set to GONE; an index outside the list
     * hides all pages.
     */
    fun selectTabPage(selectedTabIndex: Int) {
        containers.forEachIndexed { i, o ->
            o.visibility = if (selectedTabIndex == i) View.VISIBLE else View.GONE
        }
    }

    fun showLoadingFlows(queryParams: FlowsQueryParams) {
        // Needs initView to have created at least three pages, otherwise this lookup throws.
        val recentActivity = containers[IDX_RECENT]
        if (recentActivity is FlowHistoryTabContentView) {
            recentActivity.showLoadingFlows(queryParams)
        }
    }

    private fun displayUploadDownloadData(
        box: FWBox,
        index: Int,
        queryParams: FlowsQueryParams,
        dataItems: List<FWFlowDetailDownloadUpload>,
        topDevices: List<FlowTopDevice>,
        hasFlowHistory: Boolean
    ) {
        (containers[index] as FlowTabPageFlowAggrView).displayData(box, queryParams, index == IDX_DOWNLOADS, dataItems, topDevices, hasFlowHistory)
    }

    fun initView(context: Context, box: FWBox, flowTabs: TabsView, queryParams: FlowsQueryParams, tabIndex: Int = -1) {
        // -1 means no tab was requested, which defaults to the recent-activity page.
        flowTabs.selectedTabIndex = if (tabIndex == -1) IDX_RECENT else tabIndex
        // Pages are built only on the first call, so a later call only reselects the tab, and its
        // box and queryParams never reach the existing history page's initView.
        if (containers.isEmpty()) {
            for (i in 0 until flowTabs.tabs.size) {
                val view = if (i == IDX_RECENT) {
                    FlowHistoryTabContentView(context, null).apply { initView(box, queryParams) }
                } else {
                    FlowTabPageFlowAggrView(context, null)
                }
                view.visibility = View.GONE
                containers.add(view)
                addView(view)
            }
        }

        selectTabPage(flowTabs.selectedTabIndex)
    }

    fun displayData(box: FWBox, flowTabs: TabsView, queryParams: FlowsQueryParams, initResult: FlowsInitResult?) {
        if (initResult != null) {
            val uploadDownload = initResult.flowDetails
            val allFlowsResult = initResult.flowsResult["all"]
            // True only when an "all" result exists and holds at least one item.
            val hasFlowHistory = (allFlowsResult?.items?.isNotEmpty() == true)

            displayUploadDownloadData(box, IDX_UPLOADS, queryParams, uploadDownload.upload, initResult.hosts, hasFlowHistory)
            displayUploadDownloadData(box, IDX_DOWNLOADS, queryParams, uploadDownload.download, initResult.hosts, hasFlowHistory)
        }
        // A null initResult skips the aggregate pages but still reselects the tab and passes null
        // on to the history page.
        selectTabPage(flowTabs.selectedTabIndex)

        val recentActivity = containers[IDX_RECENT]
        if (recentActivity is FlowHistoryTabContentView) {
            recentActivity.displayData(box, initResult, queryParams)
            val flowsResult = initResult?.getFlowsResult(queryParams)
            if (flowsResult != null) {
                val count = flowsResult.items.size
                // a short first page with more flows available on the box triggers another fetch
                if (count in 1..<40 && flowsResult.realCount > box.flowsCountPerPageBound) {
                    recentActivity.fetchMore(box)
                }
            }
        }
    }

    companion object {
        const val IDX_UPLOADS = 0
        const val IDX_DOWNLOADS = 1
        const val IDX_RECENT = 2
    }
}
