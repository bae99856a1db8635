/*
 * Hosts one child page per tab and shows only the page whose index matches the selected tab.
 * initView must run first because it builds the pages that later calls index by position.
 * displayData feeds one init result to both the summary page and the flow list, and may ask the
 * list to fetch more.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zentelor.chancellor.data.FlowsInitResult
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.TabsView

class BlockedFlowTabPagesView(
    mContext: Context,
    attrs: AttributeSet?
): FrameLayout(mContext, attrs) {

    companion object {
        const val IDX_TOP_BLOCKED = 0
        const val IDX_BLOCKED_FLOWS = 1
    }

    /**
     * Kept in step with the tabs, so position i is the page for tab i. It is filled only by
     * initView.
     */
    val containers = mutableListOf<View>()

    fun selectTabPage(selectedTabIndex: Int) {
        containers.forEachIndexed { index, v ->
            v.visibility = if (selectedTabIndex == index) VISIBLE else GONE
        }
    }

    fun showLoadingFlows(queryParams: FlowsQueryParams) {
        val blockedFlowTabContentView = containers[IDX_BLOCKED_FLOWS]
        if (blockedFlowTabContentView is BlockedFlowTabContentView) {
            blockedFlowTabContentView.showLoadingFlows(queryParams)
        }
    }

    fun initView(context: Context, box: FWBox, flowTabs: TabsView, queryParams: FlowsQueryParams) {
        // Forces the blocked-flows tab to be selected on every call, before the pages are shown.
        flowTabs.setSelectedTabIndex(IDX_BLOCKED_FLOWS)
        // This guard stops repeated initView calls from adding duplicate pages, and existing pages
        // keep their earlier box and queryParams.
        if (containers.isEmpty()) {
            for (i in flowTabs.tabs.indices) {
                val view = if (i == IDX_BLOCKED_FLOWS) {
                    BlockedFlowTabContentView(context, null).apply {
                        initView(box, queryParams)
                    }
                } else {
                    BlockedFlowTabPageFlowAggrView(context, null)
                }

                view.visibility = GONE
                containers += view

                addView(view)
            }
        }

        selectTabPage(flowTabs.selectedTabIndex)
    }

    fun displayData(box: FWBox, flowTabs: TabsView, queryParams: FlowsQueryParams, initResult: FlowsInitResult?) {
        val pageFlowAggrView = containers[0]
        if (pageFlowAggrView is BlockedFlowTabPageFlowAggrView) {
            pageFlowAggrView.displayData(queryParams, initResult?.flowDetails)
        }

        selectTabPage(flowTabs.selectedTabIndex)

        val blockedFlowTabContentView = containers[IDX_BLOCKED_FLOWS]
        if (blockedFlowTabContentView is BlockedFlowTabContentView) {
            blockedFlowTabContentView.displayData(box, initResult, queryParams)
            val flowsResult = initResult?.getBlockedFlowsResult(queryParams)
            // Fetches more only when 1 to 39 items arrived and realCount exceeds the box's bound.
            // For example, 25 items with realCount 300 and bound 100 triggers a fetch, while 0 or
            // 40 items never do.
            val fetchMoreCondition = if (flowsResult != null) {
                flowsResult.items.size in 1..<40
                        && flowsResult.realCount > box.flowsCountPerPageBound
            } else {
                false
            }
            if (fetchMoreCondition) {
                blockedFlowTabContentView.fetchMore(box)
            }
        }
    }

}
