/*
 * A FrameLayout that shows a paged list of blocked flows in a RecyclerView. initView sets up the
 * row types, binds each row and adds a scroll listener. When the list reaches its bottom while
 * hasNextPage is true, that listener calls fetchMore. displayData fills the list from a cached
 * init result, and showLoadingFlows empties it behind a loading footer. fetchMore sends the
 * next-page command on an IO coroutine, and updateData appends the returned rows on the main
 * thread. mQueryParams, mInitResult, hasNextPage and subtextMode are shared by all these paths.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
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
import com.zentelor.chancellor.enums.BlockFlowItemSubtextMode
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.setItemBackground
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailDnsB
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWFlowDetailIpB
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.RVFooterLoading
import com.zentelor.chancellor.model.RVFooterNoMore
import kotlinx.coroutines.Job

@SuppressLint("ClickableViewAccessibility")
class BlockedFlowTabContentView (val mContext: Context, attrs: AttributeSet?): FrameLayout(mContext, attrs) {
    private val binding: ViewFlowsTabPageFlowListBinding

    /**
     * Set by the displayData callback and by updateData; the scroll listener only calls fetchMore
     * while this is true.
     */
    private var hasNextPage = false
    /**
     * Both footers are single instances that get cleared and added again, so the adapter never
     * holds two different footer objects at once.
     */
    private val footerNoMore = RVFooterNoMore()
    private val footerLoading = RVFooterLoading()

    /**
     * Holds an ordinal of BlockFlowItemSubtextMode, not the enum value. It is loaded from SP in
     * initView and advanced by taps on history rows.
     */
    private var subtextMode = BlockFlowItemSubtextMode.BlockedBy.ordinal

    /**
     * Stays null until displayData gets a result, and fetchMore returns at once while it is null.
     * It also holds the lastItemTs paging cursor that updateData advances.
     */
    private var mInitResult: FlowsInitResult? = null
    private lateinit var mQueryParams: FlowsQueryParams

    /**
     * Keyed by category, with an empty category stored as "all", so each category has at most one
     * page request running.
     */
    private val moreJobs: MutableMap<String, Job> = mutableMapOf()

    init {
        val inflater = LayoutInflater.from(context)
        binding = ViewFlowsTabPageFlowListBinding.inflate(inflater,this, true)
    }

    /**
     * Stores the query params before the null check, so later code reads the current params even
     * when the error view is shown.
     */
    fun displayData(box: FWBox, initResult: FlowsInitResult?, queryParams: FlowsQueryParams) {
        mQueryParams = queryParams
        mInitResult = initResult
        if (initResult == null) {
            binding.showError()
            return
        }

        // When there is no blocked result for these params, an empty FWFlowsResult is shown
        // instead, with the placeholder text.
        binding.displayData(box, { hasNextPage = it }, footerNoMore, initResult.getBlockedFlowsResult(queryParams)
            ?: FWFlowsResult(ArrayList(), 0, 0L), LocalizationUtil.getString(R.string.flow_top_block_placeholder))
    }

    fun showLoadingFlows(queryParams: FlowsQueryParams) {
        mQueryParams = queryParams
        // Cleared so that the scroll listener cannot start a page fetch while the first page is
        // still loading.
        hasNextPage = false
        binding.showEmptyRv(LocalizationUtil.getString(R.string.flow_top_block_placeholder))
        binding.rv.bindingAdapter.addFooter(footerLoading)
    }

    fun fetchMore(box: FWBox) {
        val initResult = mInitResult ?: return
        // Cached result for the current params. Its lastItemTs is the cursor that the next page
        // starts from.
        val r = initResult.getBlockedFlowsResult(mQueryParams)!!

        // A lastItemTs of 0 means there is no cursor, so the loading footer is swapped for the
        // no-more footer and no request is sent.
        if (r.lastItemTs == 0L) {
            binding.rv.bindingAdapter.clearFooter()
            binding.rv.bindingAdapter.addFooter(footerNoMore)
            return
        }

        val category = mQueryParams.category.ifEmpty { "all" }
        // A second scroll to the bottom while this category's request is still active does
        // nothing, which avoids appending the same page twice.
        if (moreJobs[category]?.isActive == true) {
            return
        }

        binding.rv.bindingAdapter.clearFooter()
        binding.rv.bindingAdapter.addFooter(footerLoading)
        moreJobs[category] = CoroutinesUtil.coroutineIO {
            // Captures the params at the moment the coroutine runs. updateData compares them with
            // mQueryParams to detect a category change.
            val queryParams = mQueryParams

            val cmd = FWFlowApi.buildBlockedFlowsCommand(
                box,
                queryParams.flowType,
                queryParams.target,
                queryParams.category,
                queryParams.exclude,
                r.lastItemTs,
                -1L)
            val result = FWBoxApi.sendCmdAsync(box.group, cmd)

            updateData(box, result, queryParams)
        }
    }

    /**
     * Runs on the IO coroutine. An invalid result leaves items empty and shows an error message,
     * but the footer and append step below still run.
     */
    private fun updateData(box: FWBox, result: FWResult, q: FlowsQueryParams) {
        val items = ArrayList<FWFlowDetailHistory>()
        if (result.isValid) {
            val resultData = FWFlowApi.getFlowsFromResult(result.dataJSON!!, true, q, true)
            items.addAll(resultData.items)
            hasNextPage = resultData.hasMore(box)
            // Moves the stored cursor forward, so the next fetchMore continues from this page.
            mInitResult?.getBlockedFlowsResult(q)?.lastItemTs = resultData.lastItemTs
        } else {
            DialogUtil.showErrorMessage(result)
        }

        // If the category changed while the request was running, the rows are dropped. hasNextPage
        // and the cursor have already been updated above.
        if (q.category != mQueryParams.category) return
        // Adapter changes must happen on the main thread. The loading footer is only replaced when
        // there are no more pages.
        CoroutinesUtil.coroutineMain {
            if (!hasNextPage) {
                binding.rv.bindingAdapter.clearFooter()
                binding.rv.bindingAdapter.addFooter(footerNoMore)
            }

            binding.rv.bindingAdapter.addModels(items)
        }
    }

    fun initView(box: FWBox, queryParams: FlowsQueryParams) {
        mQueryParams = queryParams

        // The subtext mode persists across sessions under this key, with BlockedBy as the default.
        subtextMode = SP.instance.getInt("block_flow_item_subtext_mode", BlockFlowItemSubtextMode.BlockedBy.ordinal)

        val padding8 = ScreenUtil.dp2Px(mContext, 8)
        val padding4 = ScreenUtil.dp2Px(mContext, 4)
        val padding2 = ScreenUtil.dp2Px(mContext, 2)

        // width of the time column, measured on a fixed sample timestamp
        val timeWidth = (padding4 + ScreenUtil.calcTextWidth(mContext, R.dimen.text_size_normal, FormatUtil.formatTimeToHourMinute(1.629463027E9))).toInt()

        // All three flow model classes share the item_flow layout; the two footer models each have
        // their own layout.
        binding.rv.linear().setup {
            addType<RVFooterNoMore>(R.layout.item_footer_flows_no_more)
            addType<RVFooterLoading>(R.layout.item_footer_flows_loading)
            addType<FWFlowDetailHistory>(R.layout.item_flow)
            addType<FWFlowDetailIpB>(R.layout.item_flow)
            addType<FWFlowDetailDnsB>(R.layout.item_flow)

            onBind {
                // Footer rows have no ItemFlowBinding, so binding stops here for them.
                if (listOf(R.layout.item_footer_flows_no_more, R.layout.item_footer_flows_loading).contains(itemViewType)) return@onBind

                val b = getBinding<ItemFlowBinding>()
                val text1 = b.text1

                // Rows are recycled, so the time view is hidden first; only plain history rows
                // turn it back on.
                b.time.visibility = View.GONE

                val modelPosition = modelPosition
                val layoutParams = itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = padding8
                layoutParams.marginEnd = padding8
                itemView.layoutParams = layoutParams

                val model = getModel<FWFlowDetailHistory>()
                val isIpOrCPFlow = model is FWFlowDetailIpB

                if (isIpOrCPFlow) {
                    val item = model as FWFlowDetailIpB
                    // An empty host falls back to the IP address.
                    b.text1.text = item.host.ifEmpty { item.ip }
                } else if (model is FWFlowDetailDnsB) {
                    b.text1.text = (model as FWFlowDetailDnsB).domain
                } else {
                    b.time.text = FormatUtil.formatTimeToHourMinute(model.ts)
                    // The fixed width from the sample timestamp keeps destination names aligned
                    // from row to row.
                    b.time.width = timeWidth
                    b.time.visibility = View.VISIBLE
                    b.text1.text = model.destName
                }

                updateSubText(b, model)

                itemView.setItemBackground(modelCount, modelPosition)
                // The first and last rows get 8px outer padding, and inner edges get 2px. For
                // example, with 3 rows: row 0 gets top 8 and bottom 2, and row 2 gets top 2 and
                // bottom 8.
                itemView.setPadding(padding4, if (modelPosition == 0) padding8 else padding2, padding8, if (modelPosition == modelCount-1) padding8 else padding2)

                b.flag.setImageResource(model.getFlagResId(mContext))

                // IP and DNS rows open details from anywhere on the row. History rows only open
                // them from the left part, because their container handles touches itself.
                if (isIpOrCPFlow || model is FWFlowDetailDnsB) {
                    itemView.setSafeOnClickListener {
                        FlowDetailDialog(mContext, mQueryParams, model, {
                            // Rebinds only this row once the detail dialog reports a change.
                            binding.rv.bindingAdapter.notifyItemChanged(layoutPosition)
                        }).showFromRight()
                    }

                } else {
                    b.left.setSafeOnClickListener {
                        FlowDetailDialog(mContext, mQueryParams, model, {
                            binding.rv.bindingAdapter.notifyItemChanged(layoutPosition)
                        }).showFromRight()
                    }

                    // a tap outside the title area cycles the subtext mode of all items
                    b.container.setOnTouchListener { v, event ->
                        if (event.action == MotionEvent.ACTION_UP) {
                            val ex = event.x.toInt()
                            val ey = event.y.toInt()

                            // The title's hit rect is enlarged by 8px at the top, bottom and right
                            // edges. A tap inside it counts as a click, and a tap anywhere else
                            // changes the mode.
                            val rect = Rect()
                            text1.getHitRect(rect)
                            rect.top -= padding8
                            rect.bottom += padding8
                            rect.right += padding8
                            if (!rect.contains(ex, ey)) {
                                // Steps to the next ordinal. Going past the last index wraps to
                                // Port's ordinal.
                                subtextMode += 1
                                if (subtextMode > BlockFlowItemSubtextMode.values().size - 1) {
                                    subtextMode = BlockFlowItemSubtextMode.Port.ordinal
                                }
                                SP.instance.saveInt("block_flow_item_subtext_mode", subtextMode)
                                // Rebinds every row so the new subtext mode shows on all of them
                                // at once.
                                binding.rv.bindingAdapter.notifyItemRangeChanged(0, binding.rv.bindingAdapter.modelCount, 1)
                                // After a mode change the event is reported as not handled. Every
                                // other event is consumed by the true below.
                                return@setOnTouchListener false
                            } else {
                                v.performClick()
                            }
                        }
                        true
                    }
                }
            }
        }

        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires only when the list cannot scroll further down and has come to rest.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (hasNextPage) {
                        fetchMore(box)
                    }
                }
            }
        })
    }

    private fun updateSubText(b: ItemFlowBinding, item: FWFlowDetailHistory) {
        // IP and DNS rows always show their count, whatever the subtext mode.
        if (item is FWFlowDetailIpB) { b.text2.text = FormatUtil.formatNumber(item.count); return }
        if (item is FWFlowDetailDnsB) { b.text2.text = FormatUtil.formatNumber(item.count); return }

        b.text2.text = when (subtextMode) {
            // Inbound flows list the device ports, and other flows list the remote ports.
            BlockFlowItemSubtextMode.Port.ordinal       -> (if (item.isInbound) item.devicePorts else item.ports).joinToString(", ")
            BlockFlowItemSubtextMode.BlockedBy.ordinal  -> item.typeDisplay
            BlockFlowItemSubtextMode.BlockCount.ordinal -> FormatUtil.formatNumber(item.count)
            BlockFlowItemSubtextMode.Direction.ordinal  -> item.flowDirectionText
            else -> ""
        }
    }
}
