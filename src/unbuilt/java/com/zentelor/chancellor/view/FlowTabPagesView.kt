/*
 * Shows a set of tab pages, each a container holding a RecyclerView of flow detail records, with
 * an adapter built by the caller. initView must run first: it rebuilds the lists containers,
 * recyclerViews and adapters, which share one index per tab, and it gives only the last tab
 * pull-to-refresh and paging when scrolled to the end. displayData fills one tab from a result
 * already fetched, and selectTabPage shows one page and hides the others. Refresh and paging send
 * commands through FwSender on an IO coroutine and give rows to the adapter on the main thread,
 * while one job field keeps to a single request at a time.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.adapters.ListItemsAdapter
import com.zentelor.chancellor.activities.delegateimport.FlowsQueryParams
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.common.FwSender
import com.zentelor.chancellor.data.FWFlowsResult
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.utils.initConfig
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import kotlinx.coroutines.Job

class FlowTabPagesView : FrameLayout {

    val mContext: Context

    /**
     * Entry i of containers, recyclerViews and adapters all belong to tab i, and only initView
     * adds or clears entries.
     */
    val containers: MutableList<View> = mutableListOf()
    private val recyclerViews: MutableList<RecyclerView> = mutableListOf()
    val adapters: MutableList<ListItemsAdapter<FWFlowDetailHistory>> = mutableListOf()

    /**
     * fetchMore and fetchFromBegin share this job, so while either request is active, a call to
     * either one returns at once.
     */
    private var coroutineIOJob: Job? = null

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        inflate(context, R.layout.view_flow_tab_pages, this)
    }

    /**
     * An index outside 0 until containers.size hides every page.
     */
    fun selectTabPage(selectedTabIndex: Int) {
        containers.forEachIndexed { idx, view ->
            view.visibility = if (selectedTabIndex == idx) View.VISIBLE else View.GONE
        }
    }

    /**
     * index must be below the count given to initView, or containers[index] throws. With topN set,
     * at most topN items are shown and hasNextPage is left unchanged. For example, topN 5 with 8
     * items shows 5 items and turns on the top tips.
     */
    fun displayData(
        box: FWBox,
        index: Int,
        flowsResult: FWFlowsResult,
        emptyText: String? = null,
        topN: Int? = null
    ) {
        val container = containers[index]
        val placeholderView = container.findViewById<View>(R.id.placeholder)
        container.findViewById<View>(R.id.loading_placeholder).visibility = View.GONE

        val recyclerView = recyclerViews[index]

        // An empty result hides the list and shows the placeholder at 267 dp high, with emptyText
        // if given and the default string otherwise.
        if (flowsResult.items.isEmpty()) {
            recyclerView.visibility = View.GONE
            placeholderView.visibility = View.VISIBLE
            val layoutParams = (placeholderView.layoutParams as LinearLayout.LayoutParams).also {
                it.height = ScreenUtil.dp2Px(context, 267F).toInt()
            }
            placeholderView.layoutParams = layoutParams
            val textView = placeholderView.findViewById<TextView>(androidx.media.R.id.text)
            textView.text = emptyText ?: LocalizationUtil.getString(R.string.flow_top_block_placeholder)
        } else {
            placeholderView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            // This only ever sets the flag to true. A later call with fewer than topN items leaves
            // it as it was.
            topN.let {
                if (it != null && flowsResult.items.size >= it) {
                    adapters[index].isShowTopXTips = true
                }
            }
        }
        // This runs in both branches, so an empty result also clears any rows the adapter held.
        adapters[index].replaceAll(
            topN?.let { flowsResult.items.take(it) } ?: flowsResult.items
        )
        if (topN == null) {
            adapters[index].hasNextPage = flowsResult.hasMore(box)
        }
    }

    fun fetchMore(
        box: FWBox,
        isBlockFlows: Boolean,
        queryParams: FlowsQueryParams
    ) {
        // This always pages the last adapter, the only tab wired for paging. If initView has made
        // no tabs, the index is -1 and this throws.
        fetchMore(
            box, adapters[adapters.size - 1], isBlockFlows, queryParams
        )
    }

    private fun fetchMore(
        fwBox: FWBox,
        adapter: ListItemsAdapter<FWFlowDetailHistory>,
        isBlockFlow: Boolean,
        flowQueryParams: FlowsQueryParams
    ) {
        if (coroutineIOJob?.isActive == true) return
        // With no rows there is no timestamp to page from, so it clears the loading footer and
        // stops.
        val lastFlow = adapter.mItems.lastOrNull() ?: kotlin.run {
            adapter.isLoadingNextPage = false
            adapter.forceUpdateBottom()
            return
        }
        adapter.isLoadingNextPage = true
        adapter.forceUpdateBottom()
        // The next page is asked for from the last row's ts. Blocked flows use their own command,
        // with a further -1L argument.
        coroutineIOJob = CoroutinesUtil.coroutineIO {
            val fwSender = FwSender(fwBox.group)
            val resp = fwSender.sendCommandAsync(
                if (isBlockFlow) FWFlowApi.buildBlockedFlowsCommand(
                    fwBox, flowQueryParams.flowType, flowQueryParams.target, lastFlow.ts.toLong(), -1L
                ) else FWFlowApi.buildMoreFlowsCommand(
                    fwBox, flowQueryParams.flowType, flowQueryParams.target, lastFlow.ts.toLong()
                )
            )
            // On failure newData stays empty, so the main-thread addAll adds nothing. hasNextPage
            // and isLoadingNextPage are set here on the IO coroutine, and only addAll is posted to
            // the main thread.
            val newData = mutableListOf<FWFlowDetailHistory>()
            if (resp.isValid) {
                val flowsResult = FWFlowApi.getFlowsFromResult(
                    resp.dataJSON!!, isBlockFlow, flowQueryParams, true
                )
                newData.addAll(flowsResult.items)
                adapter.hasNextPage = flowsResult.hasMore(fwBox)
            } else {
                DialogUtil.showErrorMessage(resp)
            }
            adapter.isLoadingNextPage = false
            CoroutinesUtil.coroutineMain {
                adapter.addAll(newData)
            }
        }
    }

    /**
     * Reloads the paged tab from the beginning for pull-to-refresh. Unlike fetchMore, the response
     * is parsed and applied inside the main-thread block.
     */
    private fun fetchFromBegin(
        fwBox: FWBox,
        adapter: ListItemsAdapter<FWFlowDetailHistory>,
        isBlockFlow: Boolean,
        flowQueryParams: FlowsQueryParams,
        refreshView: SmartRefreshLayout
    ) {
        if (coroutineIOJob?.isActive == true) return
        coroutineIOJob = CoroutinesUtil.coroutineIO {
            val fwSender = FwSender(fwBox.group)
            val resp = fwSender.sendCommandAsync(
                FWFlowApi.buildFetchFlowsFromBeginCommand(fwBox, isBlockFlow, flowQueryParams)
            )
            val newData = mutableListOf<FWFlowDetailHistory>()
            CoroutinesUtil.coroutineMain {
                if (resp.isValid) {
                    val flowsResult = FWFlowApi.getFlowsFromResult(
                        resp.dataJSON!!, isBlockFlow, flowQueryParams, true
                    )
                    newData.addAll(flowsResult.items)
                    adapter.hasNextPage = flowsResult.hasMore(fwBox)
                    // On success the refresh indicator ends before the rows replace the old list.
                    // On error it ends with false and the old rows stay.
                    refreshView.finishRefresh()
                    adapter.replaceAll(newData)
                } else {
                    DialogUtil.showErrorMessage(resp)
                    refreshView.finishRefresh(false)
                }
            }
        }
    }

    /**
     * Clears all three lists and the frame first, so calling it again rebuilds the tabs from
     * scratch. A count of zero or less leaves no tabs.
     */
    fun initView(
        count: Int,
        box: FWBox,
        isBlockFlows: Boolean,
        queryParams: FlowsQueryParams,
        createAdapter: (RecyclerView) -> ListItemsAdapter<FWFlowDetailHistory>
    ) {
        containers.clear()
        adapters.clear()
        recyclerViews.clear()
        findViewById<FrameLayout>(R.id.tab_frame).removeAllViews()
        if (count > 0) {
            for (i in 0 until count) {
                val container = inflate(context, R.layout.flow_records_container, null)
                // Every page starts hidden, so a page shows only after selectTabPage is called.
                container.visibility = View.GONE
                containers.add(container)
                val records = container.findViewById<RecyclerView>(R.id.records)
                recyclerViews.add(records)
                val adapter = createAdapter(records)
                adapter.setTopMargin(resources.getDimension(R.dimen.size_sm).toInt())
                adapters.add(adapter)
                if (i == count - 1) {
                    // only last tab items can fetch more
                    val smartRefreshView = container.findViewById<SmartRefreshLayout>(R.id.smart_refresh_view)
                    smartRefreshView.initConfig(context, null)
                    // Refresh is turned on and load-more is turned off, so paging comes only from
                    // the scroll listener below.
                    smartRefreshView.isEnableRefresh = true
                    smartRefreshView.setOnRefreshListener {
                        fetchFromBegin(box, adapter, isBlockFlows, queryParams, smartRefreshView)
                    }
                    smartRefreshView.isEnableLoadMore = false
                    records.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            // This fires once scrolling stops and the list can't scroll further
                            // down, that is, at the bottom. It fetches only while the adapter
                            // reports a next page.
                            if (!recyclerView.canScrollVertically(1)
                                && newState == RecyclerView.SCROLL_STATE_IDLE
                            ) {
                                if (adapter.hasNextPage) {
                                    fetchMore(
                                        box,
                                        adapter,
                                        isBlockFlows,
                                        queryParams
                                    )
                                }
                            }
                        }
                    })
                }

                // Pages are added in index order, so tab i is the i-th child of tab_frame.
                findViewById<FrameLayout>(R.id.tab_frame).addView(container)
            }
        }
    }
}
