/*
 * Shows the top download or upload flows for one query window as a list capped at 50 rows, with
 * pull-to-refresh. onCreate picks a one-line or two-line row layout, sets the swipe listener and
 * shows the items passed to the constructor. A refresh posts FWFetchFlowsInHourEvent, and its
 * subscriber sends one batch command, parses the reply into initResult, replaces mItems and calls
 * displayData again. The dialog's binding and adapter are read by both paths, so setBinding and
 * onCreate have to run before displayData. Tapping a row opens FlowDetailDialog, whose callback
 * rebinds that row.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.adapters.ListItemsAdapter
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.common.FWFetchFlowsInHourEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FlowsInitResult
import com.zentelor.chancellor.databinding.DialogFlowsTopBinding
import com.zentelor.chancellor.databinding.ItemFlowBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.dialogs.flows.views.FlowTopDestinationView
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FlowUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.initConfig
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWFlowChartData
import com.zentelor.chancellor.model.FWFlowDetailData
import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.view.helper.ListViewHelper
import com.orhanobut.logger.Logger

import kotlinx.coroutines.Job

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * isDownload chooses both the title and which list (download or upload) is taken from each
 * refreshed result; mItems starts as the caller's list and is swapped on each successful refresh.
 */
class FlowsTopFlowsDialog(
    context: Context,
    val isDownload: Boolean,
    var mItems: List<FWFlowDetailDownloadUpload>,
    val mQueryParams: FlowsQueryParams
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogFlowsTopBinding
    private lateinit var adapter: ListItemsAdapter<FWFlowDetailDownloadUpload>
    /**
     * Latest parsed refresh result; stays null until a refresh returns a "data" array.
     */
    var initResult: FlowsInitResult? = null

    /**
     * Kept so a new event can see whether the previous fetch is still running.
     */
    private var coroutineJob: Job? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowsTopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * EventBus delivers this on a background thread; the UI work is moved to the main thread by
     * coroutineMain, and only the network call runs on IO. The isActive check also passes when no
     * job has been started yet (null).
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onFWFetchFlowsInHourEvent(event: FWFetchFlowsInHourEvent) {
        // Skip while a previous fetch is still running
        if (coroutineJob?.isActive != true) {
            coroutineJob = CoroutinesUtil.coroutineMain {
                try {
                    val cmd = arrayListOf<FWCommand>().apply {
                        // A single command built from the query's flow type, target and begin/end
                        // timestamps.
                        add(FWFlowApi.buildFlowsInHourCommand(fwBox, mQueryParams.flowType, mQueryParams.target, mQueryParams.beginMinTs, mQueryParams.endMaxTs))
                    }

                    val r = CoroutinesUtil.withContextIO { FWBoxApi.batchCmdAsync(fwBox.group, cmd) }
                    waitingForResponseNonBlockUIDone()
                    // The success flag is passed on, so the refresh indicator stops both on
                    // success and on a reply that fails the validity check.
                    binding.swipeRefresh?.finishRefresh(r.isBatchValid())

                    if (r.isBatchValid()) {
                        r.asJSON().optJSONArray("data")?.let {
                            // The detail data is seeded with the query's begin timestamp and the
                            // box's page size before fromJSON fills the chart, list and detail
                            // parts.
                            initResult = FlowsInitResult(FWFlowChartData(), arrayListOf(), FWFlowDetailData(mQueryParams.beginMinTs, fwBox.flowsCountPerPage)).apply {
                                fromJSON(fwBox, it, mQueryParams.flowType, mQueryParams)
                                // If the parsed details lack the chosen direction, the previous
                                // mItems are kept rather than cleared.
                                mItems = if (isDownload) flowDetails?.download ?: mItems else flowDetails?.upload ?: mItems
                            }
                        }

                        // Runs even when the reply has no "data" array, which simply redraws the
                        // current items.
                        displayData()
                    } else {
                        DialogUtil.showErrorMessage(r)
                    }
                } catch (e: Exception) {
                    Logger.e(e.toString())
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(FlowsTopFlowsDialog::class.java)

        val title = if (isDownload) "Top Flows - Download" else "Top Flows - Upload"
        binding.navigator.setTitle(this, title) {
            dismiss()
        }
        binding.viewTime.text = mQueryParams.text
        // Device and OpenVPN queries use the plain item_flow row; every other query uses
        // FlowTopDestinationView.
        adapter = if (mQueryParams.isDeviceQuery() || mQueryParams.isOpenVPNQuery(fwBox)) createSingleRowAdapter() else createTwoRowAdapter()
        adapter.topMargin = 0

        binding.swipeRefresh.initConfig(mContext, null)
        binding.swipeRefresh.setOnRefreshListener {
            // The refresh is not fetched here directly; it goes through the default EventBus to
            // onFWFetchFlowsInHourEvent.
            EventBus.getDefault().post(FWFetchFlowsInHourEvent())
        }
        displayData()
    }

    private fun createTwoRowAdapter(): ListItemsAdapter<FWFlowDetailDownloadUpload> {
        return ListViewHelper.createAdapter(mContext, binding.recycler, {
            FlowTopDestinationView(mContext, null)
        }, { view, position, items ->
            val item = items[position]
            (view as FlowTopDestinationView).run {
                initView(fwBox, position, items)
                setSafeOnClickListener {
                    // The row's item is cast to FWFlowDetailHistory for the detail dialog; the
                    // callback rebinds only this position.
                    FlowDetailDialog(mContext, mQueryParams, (item as FWFlowDetailHistory), {
                        adapter.notifyItemChanged(position)
                    }).showFromRight()
                }
            }
        })
    }

    private fun createSingleRowAdapter(): ListItemsAdapter<FWFlowDetailDownloadUpload> {
        return ListViewHelper.createAdapter(mContext, binding.recycler, {
            View.inflate(mContext, R.layout.item_flow, null)
        }, { view, position, items ->
            ItemFlowBinding.bind(view).run {
                // Rows in this list carry no time column.
                time.visibility = View.GONE
                val item = items[position]
                view.setItemBackground(items.size, position)
                view.layoutParams.also {
                    it as RecyclerView.LayoutParams
                    it.marginStart = ScreenUtil.dp2Px(mContext, 8)
                    it.marginEnd = ScreenUtil.dp2Px(mContext, 8)
                }
                // The first row gets 16dp on top and the last row 16dp at the bottom, with 4dp
                // elsewhere; with three items, row 0 is 16/4, row 1 is 4/4 and row 2 is 4/16, and
                // a single item gets 16 on both sides.
                view.setPadding(
                    ScreenUtil.dp2Px(mContext, 4),
                    ScreenUtil.dp2Px(mContext, if (position == 0) 16 else 4),
                    ScreenUtil.dp2Px(mContext, 8),
                    ScreenUtil.dp2Px(mContext, if (position == items.size - 1) 16 else 4)
                )
                text1.text = item.destName
                text2.text = item.getMergedBytesDisplay()
                view.setSafeOnClickListener {
                    FlowDetailDialog(mContext, mQueryParams, (item as FWFlowDetailHistory), {
                        adapter.notifyItemChanged(position)
                    }).showFromRight()
                }
                // On boxes with the blocking_stats feature a row counts as blocked when its ltype
                // is "audit"; on other boxes the item's block-rule check decides.
                if ((fwBox.hasFeature("blocking_stats") && item.ltype == "audit") ||
                    (!fwBox.hasFeature("blocking_stats") && item.hasBlockRule(fwBox))) {
                    FlowUtil.markAsBlocked(this, true)
                } else {
                    FlowUtil.markAsBlocked(this, false)
                }

                val i = item.getFlagResId(mContext)
                flag.setImageResource(i)
            }
        })
    }

    private fun displayData() {
        // The loading placeholder is hidden on every call, whether or not there is data.
        binding.placeholder.loadingPlaceholder.visibility = View.GONE
        if (mItems.isEmpty()) {
            binding.recycler.visibility = View.GONE
            binding.placeholder.noData.visibility = View.VISIBLE
            binding.placeholder.noData.setLoadingText(LocalizationUtil.getString(if (isDownload) R.string.flow_download_placeholder else R.string.flow_upload_placeholder))
        } else {
            binding.placeholder.noData.visibility = View.GONE
            binding.recycler.visibility = View.VISIBLE
            // The tip shows when the list reaches the 50-row cap; for example 73 items show 50
            // rows plus the tip, while 49 items show all 49 without it.
            adapter.showTopXTips = mItems.size >= 50
        }
        // Runs in the empty case too, so rows from an earlier refresh are cleared.
        adapter.replaceAll(mItems.take(50))
    }
}
