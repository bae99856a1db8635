/*
 * Shows a box's recent flow records in a paginated list with a loading or no-more footer, and
 * loads further pages when the list is scrolled to its end. initView sets up the adapter, row
 * binding and a scroll listener that calls fetchMore once the list is idle at its bottom and
 * another page is expected. displayData fills the first page from the cached FlowsInitResult, and
 * showLoadingFlows shows an empty list with a loading footer while that page is pending. fetchMore
 * requests the next page on an IO coroutine, one job per category, and updateData appends the rows
 * on the main thread and stores the new lastItemTs for the next request.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWFlowsResult
import com.zentelor.chancellor.data.FlowsInitResult
import com.zentelor.chancellor.databinding.ItemFlowBinding
import com.zentelor.chancellor.databinding.ViewFlowsTabPageFlowListBinding
import com.zentelor.chancellor.dialogs.flows.FlowDetailDialog
import com.zentelor.chancellor.dialogs.flows.extensions.displayData
import com.zentelor.chancellor.dialogs.flows.extensions.showEmptyRv
import com.zentelor.chancellor.dialogs.flows.extensions.showError
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.enums.AllFlowItemSubtextMode
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FlowUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.RVFooterLoading
import com.zentelor.chancellor.model.RVFooterNoMore
import kotlinx.coroutines.Job
import org.json.JSONObject

class FlowHistoryTabContentView(val mContext: Context, attrs: AttributeSet?) : FrameLayout(mContext, attrs) {

    val binding = ViewFlowsTabPageFlowListBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * value as of [AllFlowItemSubtextMode]
     */
    var subtextMode = AllFlowItemSubtextMode.Port.ordinal
    /**
     * A single instance of each footer model is reused, and the adapter swaps them with
     * clearFooter/addFooter.
     */
    private var footerNoMore = RVFooterNoMore()
    private var footerLoading = RVFooterLoading()
    /**
     * Set through the displayData callback and in updateData, and reset by showLoadingFlows; the
     * scroll listener calls fetchMore only while this is true.
     */
    private var hasNextPage: Boolean = false
    /**
     * Assigned by displayData, showLoadingFlows and initView; fetchMore and updateData read it, so
     * one of those must run first.
     */
    lateinit var mQueryParams: FlowsQueryParams
    /**
     * Holds one job per category key, so a second fetch for the same category is skipped while the
     * first runs, but fetches for different categories can overlap.
     */
    private val moreJobs: LinkedHashMap<String, Job> = linkedMapOf()
    /**
     * Stays null until displayData runs, and fetchMore does nothing while it is null.
     */
    private var mInitResult: FlowsInitResult? = null

    fun displayData(box: FWBox, initResult: FlowsInitResult?, queryParams: FlowsQueryParams) {
        mQueryParams = queryParams
        mInitResult = initResult
        // A null result means the first page failed, so the error view replaces the list.
        if (initResult == null) {
            binding.showError()
            return
        }
        // With no cached result for these params, an empty result is shown instead.
        val fwFlowsResult = initResult.getFlowsResult(queryParams) ?: FWFlowsResult(ArrayList(), 0, 0L)
        binding.displayData(box, { hasNextPage = it }, footerNoMore, fwFlowsResult, LocalizationUtil.getString(R.string.flow_recent_placeholder))
    }

    /**
     * hasNextPage is cleared so that scrolling cannot start fetchMore while the first page is
     * still loading.
     */
    fun showLoadingFlows(queryParams: FlowsQueryParams) {
        mQueryParams = queryParams
        hasNextPage = false
        binding.showEmptyRv(LocalizationUtil.getString(R.string.flow_recent_placeholder))
        binding.rv.bindingAdapter.addFooter(footerLoading)
    }

    fun fetchMore(box: FWBox) {
        val initResult = mInitResult ?: return
        // Requires a cached result for the current params, and its lastItemTs is the point to
        // continue from.
        val flowsResult = initResult.getFlowsResult(mQueryParams)!!
        // A zero lastItemTs is taken as having no further page, so the footer switches to no-more
        // and no request is sent.
        if (flowsResult.lastItemTs == 0L) {
            binding.rv.bindingAdapter.clearFooter()
            binding.rv.bindingAdapter.addFooter(footerNoMore)
            return
        }

        // An empty category shares the key "all".
        val moreJobsKey = mQueryParams.category.ifEmpty { "all" }

        if (moreJobs.get(moreJobsKey)?.isActive == true) // a job is already running
            return

        // The loading footer is shown before the request, and updateData replaces it with no-more
        // when the last page arrives.
        binding.rv.bindingAdapter.clearFooter()
        binding.rv.bindingAdapter.addFooter(footerLoading)

        moreJobs[moreJobsKey] = CoroutinesUtil.coroutineIO {
            // Params are captured at launch so that updateData can tell whether the category
            // changed while the request ran.
            val params = mQueryParams
            val result = with(params) {
                // The request continues from the lastItemTs read when fetchMore started.
                val cmd = FWFlowApi.buildMoreFlowsCommand(box, flowType, target, category, exclude, flowsResult.lastItemTs)
                FWBoxApi.sendCmdAsync(box.group, cmd)
            }
            updateData(box, result, params)
        }
    }

    /**
     * Runs on the IO coroutine that fetchMore started, and only the final UI changes are posted to
     * the main thread.
     */
    private fun updateData(box: FWBox, result: FWResult, q: FlowsQueryParams) {
        val list: ArrayList<FWFlowDetailHistory> = ArrayList()
        if (result.isValid) {
            val dataJSON: JSONObject = result.dataJSON!!
            val pair = FWFlowApi.getFlowsFromResult(dataJSON, false, q, true)
            list.addAll(pair.items)
            hasNextPage = pair.hasMore(box)

            val initResult = mInitResult
            if (initResult != null) {
                // The timestamp is stored on the cached result for the current params, so the next
                // fetchMore continues after the rows just received.
                val flowsResult = initResult.getFlowsResult(mQueryParams)
                if (flowsResult != null) {
                    flowsResult.lastItemTs = pair.lastItemTs
                }
            }
        } else {
            // On failure the list stays empty and hasNextPage keeps its old value.
            DialogUtil.showErrorMessage(result)
        }

        // Only the category is compared, so rows from an old category are dropped rather than
        // appended to the new one.
        if (q.category != mQueryParams.category) { // category changed
            return
        }

        CoroutinesUtil.coroutineMain {
            // While more pages remain, the loading footer stays in place.
            if (!hasNextPage) {
                binding.rv.bindingAdapter.clearFooter()
                binding.rv.bindingAdapter.addFooter(footerNoMore)
            }
            binding.rv.bindingAdapter.addModels(list)
        }
    }

    /**
     * initialize views
     */
    fun initView(box: FWBox, queryParams: FlowsQueryParams) {
        mQueryParams = queryParams
        // Restores the saved subtext mode, defaulting to Port.
        subtextMode = SP.getInstance().getInt("all_flow_item_subtext_mode", AllFlowItemSubtextMode.Port.ordinal)

        // Measures a time formatted from a fixed sample timestamp plus 4dp, so every row's time
        // column gets the same width.
        val timeWidth = (ScreenUtil.calcTextWidth(mContext, R.dimen.text_size_normal, FormatUtil.formatTimeToHourMinute(1629463027.0)) + ScreenUtil.dp2Px(mContext, 4)).toInt()
        val dp8 = ScreenUtil.dp2Px(mContext, 8)
        val dp4 = ScreenUtil.dp2Px(mContext, 4)
        binding.rv.linear().setup {
            addType<RVFooterNoMore>(R.layout.item_footer_flows_no_more)
            addType<RVFooterLoading>(R.layout.item_footer_flows_loading)
            addType<FWFlowDetailHistory>(R.layout.item_flow)
            onBind {
                // Footer rows have no flow data to bind.
                if (arrayOf(R.layout.item_footer_flows_no_more, R.layout.item_footer_flows_loading).contains(itemViewType)) {
                    return@onBind
                }

                val item: FWFlowDetailHistory = getModel()
                itemView.setItemBackground(modelCount, modelPosition)

                val params: RecyclerView.LayoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                params.marginStart = dp8
                params.marginEnd = dp8
                itemView.layoutParams = params
                // The first row gets 8dp top padding and the last row 8dp bottom padding, and the
                // rest use 4dp; with three models, row 0 is (top 8, bottom 4) and row 2 is (top 4,
                // bottom 8).
                itemView.setPadding(dp4, if (modelPosition == 0) dp8 else dp4, dp8, if (modelPosition == modelCount - 1) dp8 else dp4)
                // The item binding is created on first bind and cached in viewBinding for reuse.
                val binding = (viewBinding ?: ItemFlowBinding.bind(itemView).also { viewBinding = it }) as ItemFlowBinding

                updateSubText(binding, item)

                binding.left.setSafeOnClickListener {
                    // When the dialog reports a change, only this row is redrawn, using its
                    // current layoutPosition.
                    FlowDetailDialog(mContext, mQueryParams, item, {
                        this@FlowHistoryTabContentView.binding.rv.bindingAdapter.notifyItemChanged(layoutPosition)
                    }).showFromRight()
                }


                // time
                binding.time.apply {
                    text = FormatUtil.formatTimeToHourMinute(item.ts)
                    setWidth(timeWidth)
                    visibility = VISIBLE
                }

                // remote
                binding.text1.text = item.destName

                // blocked label
                if ((box.hasFeature("blocking_stats") && item.ltype == "audit") || (!box.hasFeature("blocking_stats") && item.hasBlockRule(box))) {
                    FlowUtil.markAsBlocked(binding, true)
                } else {
                    FlowUtil.markAsBlocked(binding, false)
                }


                // country flag icon
                binding.flag.setImageResource(item.getFlagResId(mContext))

                // switch subtext
                binding.container.setOnTouchListener { view, event ->
                    if (event.action == MotionEvent.ACTION_UP) {
                        // reserve a region for binding.left for clicking
                        val rect = Rect()
                        // The left area's hit rect is enlarged by 8dp on every side, so touches
                        // near it do not switch the subtext.
                        binding.left.getHitRect(rect)
                        val r = ScreenUtil.dp2Px(mContext, 8f).toInt()
                        rect.top -= r
                        rect.bottom += r
                        rect.left -= r
                        rect.right += r
                        if (!rect.contains(event.x.toInt(), event.y.toInt())) {
                            // subtextMode is shared by all rows, so one tap changes the subtext
                            // everywhere.
                            subtextMode += 1
                            // the last mode is only offered with the NTP feature in developer mode
                            val counts: Int = if (box.hasFeature("NTP") && LocalConfigManager.getInstance().isDeveloperModeEnabled) AllFlowItemSubtextMode.values().size else AllFlowItemSubtextMode.values().size - 1
                            // For example, with four enum values and the condition false, counts
                            // is 3, so a mode of 3 wraps back to Port.
                            if (subtextMode > counts - 1) {
                                subtextMode = AllFlowItemSubtextMode.Port.ordinal
                            }
                            SP.getInstance().saveInt("all_flow_item_subtext_mode", subtextMode)
                            // Rebinds every row with payload 1 so each one shows the new mode.
                            this@FlowHistoryTabContentView.binding.rv.bindingAdapter.notifyItemRangeChanged(0, this@FlowHistoryTabContentView.binding.rv.bindingAdapter.modelCount, 1)
                            // After a mode switch the touch is left unconsumed.
                            return@setOnTouchListener false
                        } else {
                            // Touches inside the enlarged left area go to performClick on the
                            // container instead.
                            view.performClick()
                        }
                    }
                    // Every event other than a mode switch is reported as consumed.
                    return@setOnTouchListener true
                }
            }


        }

        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) is false only when the list is at its bottom, and the
                // fetch waits until scrolling is idle.
                if (!recyclerView.canScrollVertically(1)) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (hasNextPage) {
                            fetchMore(box)
                        }
                    }
                }
            }
        })
    }

    /**
     * Port mode shows device ports for inbound flows and ports otherwise, and any mode not handled
     * here shows an empty subtext.
     */
    internal fun updateSubText(b: ItemFlowBinding, item: FWFlowDetailHistory) {
        b.text2.text = if (subtextMode == AllFlowItemSubtextMode.Port.ordinal) {
            if (item.isInbound) item.devicePorts.joinToString(", ") else item.ports.joinToString(", ")
        } else if (subtextMode == AllFlowItemSubtextMode.Direction.ordinal) {
            item.flowDirectionText
        } else if (subtextMode == AllFlowItemSubtextMode.Service.ordinal) {
            item.flowServiceText
        } else {
            ""
        }
    }
}
