/*
 * Shows the network flows of one policy holder, or of the whole box when no holder is given, in a
 * bottom dialog with a normal view and a blocked view. A swipe refresh posts a full-load event;
 * its background handler sends a batch of hourly and flow commands, rebuilds initResult and posts
 * a result event, which the main-thread handler turns into a redraw through displayData. Switching
 * category or block mode goes through partialLoad, which redraws from categories already cached in
 * initResult or posts a partial event whose handler fetches that one category and merges it in.
 * initResult, isBlockPage and the job handles are shared by all handlers, and dismissing the
 * dialog cancels the running jobs.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.common.FWFetchInitFlowsEvent
import com.zentelor.chancellor.common.FWFetchInitFlowsResultEvent
import com.zentelor.chancellor.common.FWFetchInitPartialFlowsEvent
import com.zentelor.chancellor.data.FlowsInitResult
import com.zentelor.chancellor.databinding.DialogNetworkFlowsBinding
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.flows.extensions.getQuery
import com.zentelor.chancellor.dialogs.flows.extensions.initView
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.extensions.getFlowTarget
import com.zentelor.chancellor.extensions.getFlowType
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.extensions.updateTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWFlowChartData
import com.zentelor.chancellor.model.FWFlowDetailData
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * timeTarget seeds the time picker on first open, mTabIndex picks the first tab page and the
 * initial filter visibility, isBlockPage is flipped by the header toggle, and updateCallback
 * receives the parsed 24-hour chart data after each non-blocked redraw.
 */
class FlowsDialog (context: Context,
                   private val timeTarget: Long,
                   val mItem: IFWPolicyHolder?,
                   var mTabIndex: Int = -1,
                   var isBlockPage: Boolean = false,
                   val updateCallback: (FWFlowChartData) -> Unit)
    : AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding and also read from the background event handlers through
     * binding.header.getQuery.
     */
    internal lateinit var binding: DialogNetworkFlowsBinding
    /**
     * Lets only one full load run at a time; it is cancelled on dismiss.
     */
    private var initFlowsJob: Job? = null

    private var isFirstLoad: Boolean = true

    /**
     * Partial fetch jobs keyed by the string built in onFWFetchInitPartialFlowsEvent; entries are
     * not removed, and a finished job is simply replaced by the next one with the same key.
     */
    private val flowsJobs: MutableMap<String, Job> = mutableMapOf()

    /**
     * Null until the first valid full load, replaced as a whole by each later full load, and
     * extended by partial loads; displayData treats null as zero counts.
     */
    var initResult: FlowsInitResult? = null

    /**
     * Used with flowType to ignore events meant for other targets.
     */
    internal val target: String

    internal val flowType: String

    init {
        target = mItem?.getFlowTarget() ?: "0.0.0.0"
        flowType = mItem?.getFlowType() ?: "host"
    }

    /**
     * Inflates with the dialog's own layoutInflater, so the passed inflater and container are not
     * used.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogNetworkFlowsBinding.inflate(layoutInflater)

        setContentView(binding.root)

        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED", "UNUSED_PARAMETER")
    fun onFWFetchInitFlowsResultEvent(event: FWFetchInitFlowsResultEvent) {
        // Results from another box are dropped before the target check.
        if (event.gid != fwBox.gid) {
            return
        }

        if(event.flowType == flowType && event.target == target) {
            // Releases the lock taken by the swipe-refresh listener.
            unlockScreen()

            val result = event.result

            if (result.isBatchValid()) {
                binding.swipeRefresh.finishRefresh(true)
                displayData()
            }
            else {
                // displayData still runs on failure so the loading placeholder is hidden and
                // whatever initResult already holds is shown before the error dialog.
                binding.swipeRefresh.finishRefresh(false)
                displayData()
                ConfirmDialogSingle(mContext, "", event.result.errorMessage, LocalizationUtil.getString(R.string.ok)) {}.show()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Suppress("UNUSED", "UNUSED_PARAMETER")
    fun onFWFetchInitPartialFlowsEvent(event: FWFetchInitPartialFlowsEvent) {
        // Runs on a background thread, fetching the flows of a single category from the beginning
        // of the queried range.
        val queryParams = event.queryParams
        Logger.d("FWFetchInitPartialFlowsEvent: ${queryParams.flowType} ${queryParams.target}")
        if (
            queryParams.flowType == flowType
            && queryParams.target == target
        ) {
            // at most one running fetch per flow type, target, block mode and category
            val key = "${queryParams.flowType}:${queryParams.target}:${event.isBlock}:${queryParams.category}"

            // A request for a key whose job is still active is dropped, so repeated taps do not
            // stack up fetches.
            if (flowsJobs[key]?.isActive == true) {
                return
            }

            flowsJobs[key] = CoroutinesUtil.coroutineIO {
                val r = FWBoxApi.sendCmdAsync(
                    fwBox.group,
                    FWFlowApi.buildFetchFlowsFromBeginCommand(
                        fwBox,
                        event.isBlock,
                        queryParams
                    ),
                    10,
                )

                if (r.isValid) {
                    // The data is merged only if a full load has created initResult; otherwise it
                    // is discarded.
                    r.dataJSON?.let {
                        initResult?.parseFlowsJSON(it, event.isBlock, queryParams)
                    }

                    CoroutinesUtil.coroutineMain {
                        // The user may have changed category or block mode during the fetch, so
                        // the page is redrawn only if the current query still matches the one
                        // fetched.
                        val currentQP = binding.header.getQuery(fwBox.gid, isBlockPage, flowType, target)
                        if (
                            currentQP.category == queryParams.category
                            && isBlockPage == event.isBlock
                        ) {
                            displayData()
                        }
                    }
                }
                else {
                    // Errors redraw the current state and show the server's message.
                    CoroutinesUtil.coroutineMain {
                        displayData()
                        ConfirmDialogSingle(mContext, "", r.errorMessage, LocalizationUtil.getString(R.string.ok)) {}.show()
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Suppress("UNUSED", "UNUSED_PARAMETER")
    fun onFWFetchInitFlowsEvent(event: FWFetchInitFlowsEvent) {
        // A full load already in progress swallows this request, whatever its target.
        if(initFlowsJob?.isActive == true) {
            return
        }

        if (event.flowType == flowType && event.target == target) {
            // The query is read once here, so the request and the parsing both use the header
            // state from the moment of the request.
            val qp = binding.header.getQuery(fwBox.gid, isBlockPage, flowType, target)

            initFlowsJob = CoroutinesUtil.coroutineIO {
                try {
                    val inHours = FWFlowApi.buildFlowsInHourCommand(fwBox, qp.flowType, qp.target, qp.beginMinTs, qp.endMaxTs)
                    val allFlows = FWFlowApi.buildFetchFlowsFromBeginCommand(fwBox, isBlockPage, qp)

                    val flowsCommand = arrayListOf<FWCommand>(inHours, allFlows)

                    val result = FWBoxApi.batchCmdAsync(
                        fwBox.group,
                        flowsCommand,
                        10,
                    )

                    // An invalid batch leaves the previous initResult untouched.
                    if(result.isBatchValid()) {
                        result.asJSON().optJSONArray("data")?.let {
                            // Fresh containers are built each time, so cached categories from
                            // earlier partial loads are discarded on every full load.
                            initResult = FlowsInitResult(
                                FWFlowChartData(),
                                arrayListOf(),
                                FWFlowDetailData(qp.beginMinTs, fwBox.flowsCountPerPage))

                            initResult?.fromJSON(fwBox, it, flowType, qp)

                            isFirstLoad = false
                        }
                    }

                    // Posted whether or not the batch was valid, so the main-thread handler can
                    // end the refresh and report the error. If an exception is thrown, only a log
                    // entry is written and no result event is posted.
                    EventBus.getDefault().post(FWFetchInitFlowsResultEvent(fwBox.gid, flowType, target, result))
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowsDialog::class.java)

        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.flowonly_title)) { dismiss() }

        // Cancels the full load and every partial job when the dialog closes.
        setOnDismiss {
            initFlowsJob?.cancel()
            flowsJobs.forEach { it.value.cancel() }
        }

        binding.swipeRefresh.apply {
            initConfig(context, null)
            // The refresh listener locks the screen, resets the time picker with 0 instead of
            // timeTarget, blanks the totals, and shows the placeholder in place of the active page
            // before posting the full-load event.
            setOnRefreshListener {
                lockScreen()
                binding.header.timePicker.initView(mContext, 0,) {
                    binding.swipeRefresh.autoRefresh()
                }
                binding.header.totalCount.text = "-"
                binding.header.totalPercent.text = ""

                binding.loadingPlaceholder.visibility = View.VISIBLE
                if(isBlockPage) {
                    binding.blockedTabPages.visibility = View.GONE
                } else {
                    binding.tabPages.visibility = View.GONE
                }

                EventBus.getDefault().post(FWFetchInitFlowsEvent(flowType, target))
            }
            // Only pull-to-refresh is used; paging is not enabled on this layout.
            setEnableLoadMore(false)
        }

        // A non-null mItem must also be an ApplyItem, or this cast throws.
        if (mItem != null) binding.navigator.updateTitle((mItem as ApplyItem).getName())
        binding.header.timePicker.initView(mContext, timeTarget) {
            binding.swipeRefresh.autoRefresh()
        }

        // The first callback gets the new block mode and rebuilds the tabs before loading, the
        // second only reloads the current query, and the third triggers a full refresh.
        binding.header.initView(
            mContext,
            fwBox,
            mItem,
            isBlockPage,
            {
                isBlockPage = it
                setupViews()
                partialLoad()
            },
            {
                partialLoad()
            },
            {
                binding.swipeRefresh.autoRefresh()
            }
        )

        setupViews()

        binding.loadingPlaceholder.visibility = View.VISIBLE
        // Starting the refresh runs the listener above, which posts the first full load.
        binding.swipeRefresh.autoRefresh()
    }

    /**
     * Redraws from initResult when the selected category is cached for the current mode; otherwise
     * it marks the page as loading and asks for a partial fetch.
     */
    private fun partialLoad() {
        val qp: FlowsQueryParams = binding.header.getQuery(fwBox.gid, isBlockPage, flowType, target)

        // show cached results for the category if present, otherwise fetch them
        when (isBlockPage) {
            true -> {
                // An empty category is cached under "all", so "" and "all" share one entry.
                val cate: String = qp.category.ifEmpty { "all" }

                if (
                    initResult?.blockFlowsResult?.containsKey(cate) == true
                ) {
                    displayData()

                    return
                }
            }

            else -> {
                val cate: String = qp.category.ifEmpty { "all" }

                if (
                    initResult?.flowsResult?.containsKey(cate) == true
                ) {
                    displayData()

                    return
                }
            }
        }

        // On a cache miss the active page shows its loading state and the partial handler does the
        // fetch.
        when (isBlockPage) {
            true -> {
                binding.blockedTabPages.showLoadingFlows(qp)

                EventBus.getDefault().post(FWFetchInitPartialFlowsEvent(
                    fwBox.gid,
                    isBlockPage,
                    qp,
                ))
            }
            false -> {
                binding.tabPages.showLoadingFlows(qp)

                EventBus.getDefault().post(FWFetchInitPartialFlowsEvent(
                    fwBox.gid,
                    isBlockPage,
                    qp,
                ))
            }
        }
    }

    /**
     * Rebuilds the header tabs and pages for the current mode and resets the totals until data is
     * displayed.
     */
    private fun setupViews() {
        val qp = binding.header.getQuery(fwBox.gid, isBlockPage, flowType, target)

        binding.header.totalCount.text = "-"
        binding.header.totalPercent.text = ""

        when (isBlockPage) {
            true -> {
                binding.header.tabs.initView(arrayListOf(
                    LocalizationUtil.getString(R.string.device_sortby_top_block),
                    LocalizationUtil.getString(R.string.flow_block_title),
                ), {
                    binding.blockedTabPages.selectTabPage(it)
                    // In block mode the category filter belongs to the second tab, index 1, and
                    // shows only when the box has FLOWS_FILTER_CATEGORY.
                    binding.header.filterListScroll.visibility = if (it == 1 && fwBox.hasFeature("FLOWS_FILTER_CATEGORY"))
                        View.VISIBLE else View.GONE
                }, )

                // mTabIndex -1 counts as the filter tab, so a default open with the feature shows
                // the filter straight away.
                binding.header.filterListScroll.visibility = if((mTabIndex == -1 || mTabIndex == 1) && fwBox.hasFeature("FLOWS_FILTER_CATEGORY"))
                    View.VISIBLE else View.GONE

                binding.blockedTabPages.initView(mContext, fwBox, binding.header.tabs, qp)
            }
            false -> {
                binding.header.tabs.initView(arrayListOf(
                    LocalizationUtil.getString(R.string.device_sortby_upload),
                    LocalizationUtil.getString(R.string.device_sortby_download),
                    LocalizationUtil.getString(R.string.device_sortby_history),
                ),  {
                    binding.tabPages.selectTabPage(it)
                    // In the normal view the filter belongs to the third tab, index 2.
                    binding.header.filterListScroll.visibility = if (it == 2 && fwBox.hasFeature("FLOWS_FILTER_CATEGORY") )
                        View.VISIBLE else View.GONE
                })
                binding.header.filterListScroll.visibility = if((mTabIndex == -1 || mTabIndex == 2) && fwBox.hasFeature("FLOWS_FILTER_CATEGORY"))
                    View.VISIBLE else View.GONE
                binding.tabPages.initView(mContext, fwBox, binding.header.tabs, qp, mTabIndex)
            }
        }

        // Only the page of the current mode stays visible.
        binding.blockedTabPages.visibility = if(isBlockPage) View.VISIBLE else View.GONE
        binding.tabPages.visibility = if(!isBlockPage) View.VISIBLE else View.GONE

    }

    internal fun displayData() {
        val qp = binding.header.getQuery(fwBox.gid, isBlockPage, flowType, target)
        // The last-24-hours choice uses the overall total; any other choice uses the total for the
        // hour starting at beginMinTs. A null initResult gives 0.
        val totalFlows = if (binding.header.timePicker.isLast24HourSelected) {
            initResult?.newLast24?.totalFlows ?: 0L
        } else {
            initResult?.newLast24?.totalFlowsByHour(qp.beginMinTs) ?: 0L
        }

        binding.loadingPlaceholder.visibility = View.GONE
        if(isBlockPage) {
            binding.blockedTabPages.visibility = View.VISIBLE
            binding.blockedTabPages.displayData(fwBox, binding.header.tabs, qp, initResult)

            // The blocked count is forced non-null, so whenever initResult exists, newLast24 must
            // be set. Example: 25 blocked out of 200 flows passes 0.125 to the percentage
            // formatter; with 0 flows it passes 0.0 rather than dividing by zero.
            initResult.takeIf { it != null }?.let {
                val totalBlocked = when (binding.header.timePicker.isLast24HourSelected) {
                    true -> {
                        initResult?.newLast24?.totalBlocked
                    }
                    false -> {
                        initResult?.newLast24?.totalBlockedByHour(qp.beginMinTs)
                    }
                }!!

                binding.header.totalCount.text = FormatUtil.formatNumber(totalBlocked)
                val percentage = if (totalFlows > 0L)
                    totalBlocked.toDouble() / totalFlows
                else 0.0
                binding.header.totalPercent.text = LocalizationUtil.getStringMustache(
                    R.string.flow_view_block_percent,
                    "percent", HumanReadbilityUtil.convertPercentage2(percentage, 1)
                )
            }
        }
        else {
            binding.tabPages.visibility = View.VISIBLE
            binding.tabPages.displayData(fwBox, binding.header.tabs, qp, initResult)

            binding.header.totalCount.text = FormatUtil.formatNumber(totalFlows)

            if(target == "0.0.0.0") {
                fwBox.newLast24HourFlowData = initResult?.newLast24
            }

            initResult.takeIf { it != null }?.let {
                // Runs on every non-blocked redraw once initResult exists, and also requires
                // newLast24 to be set.
                updateCallback(it.newLast24!!)
            }
        }
    }
}
