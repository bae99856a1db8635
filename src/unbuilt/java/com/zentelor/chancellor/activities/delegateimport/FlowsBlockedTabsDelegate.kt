/*
 * Drives a two-tab view of blocked flows for one box. The init block sets up the tab titles,
 * restores the stored subtext mode, and gives each tab page a list adapter. Rows for IP or DNS
 * block entries show a host, IP or domain with a count. Other rows show a time, a destination and
 * a subtext chosen by subtextMode. initPage later writes the time range into the shared
 * queryParams, fills both pages and may fetch more. Tapping beside the destination text cycles
 * subtextMode, saves it and refreshes the subtext of every row.
 */
package com.zentelor.chancellor.activities.delegateimport

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.adapters.ListItemsAdapter
import com.zentelor.chancellor.data.FWFlowsResult
import com.zentelor.chancellor.dialogs.FlowDetailDialog
import com.zentelor.chancellor.enums.BlockFlowItemSubtextMode
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailDnsB
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWFlowDetailIpB
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.ScreenUtil
import com.zentelor.chancellor.utils.SharedPreferenceUtil
import com.zentelor.chancellor.view.FlowTabPagesView
import com.zentelor.chancellor.view.TabsView
import com.zentelor.chancellor.view.helper.ListViewHelper

class FlowsBlockedTabsDelegate(
    val box: FWBox,
    flowType: String,
    target: String,
    val mContext: Context,
    private val flowTabs: TabsView,
    private val flowTabPages: FlowTabPagesView
): BaseFlowsTabsDelegate(true, FlowsQueryParams(flowType, target)) {

    /**
     * Holds the ordinal of a BlockFlowItemSubtextMode value. It is overwritten from preferences
     * during init, and every bound row reads it in updateSubText.
     */
    private var subtextMode = BlockFlowItemSubtextMode.BlockedBy.ordinal

    init {

        flowTabs.initView(
            arrayListOf(
                LocalizationUtil.getString(R.string.device_sortby_top_block),
                LocalizationUtil.getString(R.string.flow_block_title)
            )
        ) {
            // Keeps the visible page in step with the tab the user picks.
            flowTabPages.selectTabPage(flowTabs.selectedTabIndex)
        }
        // Restores the last chosen mode under the same key that the touch handler saves to,
        // falling back to BlockedBy.
        subtextMode = SharedPreferenceUtil.getInstance()
            .getInt("block_flow_item_subtext_mode", BlockFlowItemSubtextMode.BlockedBy.ordinal)

        // Set before the pages are built so that the blocked-flows tab opens first.
        flowTabs.selectedTabIndex = IDX_BLOCKED_FLOWS
        // The lambda runs per page view and attaches a list adapter to it.
        flowTabPages.initView(flowTabs.tabs.size, box, isBlockFlows, queryParams, { pageView ->

            val minTimeTextWidth =
                (ScreenUtil.calcTextWidth(
                    mContext,
                    R.dimen.text_size_normal,
                    FormatUtil.formatTimeToHourMinute(1629463027.0)
                ) + ScreenUtil.dp2Px(mContext, 4))
                    .toInt()

            // The first lambda inflates a row; the second binds items[position] into it.
            ListViewHelper.createAdapter(
                mContext,
                pageView,
                { View.inflate(mContext, R.layout.device_detail_flow_record, null) },
                { view, position: Int, items: List<FWFlowDetailHistory> ->
                    val seqText = view.findViewById<TextView>(R.id.device_detail_flow_seq)
                    val record1Text = view.findViewById<TextView>(R.id.device_detail_flow_record_text1)

                    // Hidden by default, because only rows with a time make it visible again.
                    seqText.visibility = View.GONE

                    val item = items[position]
                    // IP and DNS block entries carry no per-row time, so they use a whole-row tap
                    // instead of the time column and arrow.
                    val hideTime=item is FWFlowDetailIpB||item is FWFlowDetailDnsB
                    if (hideTime) {
                        if (item is FWFlowDetailIpB) {
                            // Falls back to the IP when the host is null or empty.
                            record1Text.text = if (item.host.isNullOrEmpty()) {
                                item.ip
                            } else {
                                item.host
                            }
                        }
                        else if (item is FWFlowDetailDnsB) {
                            record1Text.text = item.domain
                        }
                    } else {
                        seqText.text = FormatUtil.formatTimeToHourMinute(item.ts)
                        // Each time label gets the same fixed width so destination columns line up
                        // across rows.
                        seqText.width = minTimeTextWidth
                        seqText.visibility = View.VISIBLE

                        record1Text.text = item.destName
                    }
                    updateSubText(view, item)

                    val flagView = view.findViewById<ImageView>(R.id.flag)
                    // Set on every bind, because row views are recycled.
                    flagView.setImageResource(item.getFlagResId(mContext))

                    if (hideTime) {
                        view.setOnClickListener {
                            // On return from the dialog, only this row is refreshed, in whichever
                            // tab's adapter is currently selected.
                            FlowDetailDialog(mContext, item, {
                                (flowTabPages.adapters[flowTabs.selectedTabIndex] as ListItemsAdapter<*>).notifyItemChanged(
                                    position
                                )
                            }).showFromRight()
                        }
                    } else {
                        val arrow = view.findViewById<View>(R.id.forward_arrow_img)
                        arrow.setOnClickListener {
                            FlowDetailDialog(mContext, item, {
                                (flowTabPages.adapters[flowTabs.selectedTabIndex] as ListItemsAdapter<*>).notifyItemChanged(
                                    position
                                )
                            }).showFromRight()
                        }
                        // Only rows with a time get the tap-to-cycle behaviour.
                        val textContainer = view.findViewById<View>(R.id.flow_text_container)

                        // A tap outside the (slightly enlarged) destination text cycles the subtext mode
                        textContainer.setOnTouchListener(object : View.OnTouchListener {

                            override fun onTouch(v: View, event: MotionEvent): Boolean {
                                // Only ACTION_UP is judged. Other events return true so the
                                // listener keeps receiving the gesture up to the release.
                                if(event.action==MotionEvent.ACTION_UP){
                                    val hitRect = Rect()
                                    record1Text.getHitRect(hitRect)
                                    val gap = ScreenUtil.dp2Px(mContext, 8.0f).toInt()
                                    // Enlarges the destination text's hit area by 8dp upward,
                                    // downward and to the right, so taps near the text still count
                                    // as on it.
                                    hitRect.top -= gap
                                    hitRect.bottom += gap
                                    hitRect.right += gap
                                    if(!hitRect.contains(event.x.toInt(), event.y.toInt())){

                                        // Cycles to the next mode. Reaching values().size, one
                                        // past the last ordinal, resets it to Port.
                                        subtextMode++

                                        if (subtextMode > BlockFlowItemSubtextMode.values().size - 1) {
                                            subtextMode = BlockFlowItemSubtextMode.Port.ordinal
                                        }
                                        SharedPreferenceUtil.getInstance().saveInt(
                                            "block_flow_item_subtext_mode",
                                            subtextMode
                                        )
                                        // All rows share subtextMode, so the whole list of the
                                        // current tab is redrawn.
                                        val adapter = flowTabPages.adapters[flowTabs.selectedTabIndex] as
                                                ListItemsAdapter<FWFlowDetailHistory>
                                        // Passes payload 1 over every item, so that the
                                        // partial-update callback set on this adapter rewrites
                                        // only the subtext.
                                        adapter.notifyItemRangeChanged(
                                            0,
                                            adapter.mItems.size,
                                            1
                                        )
                                        // Returns false without performClick, so the cycle tap
                                        // does not also click the container.
                                        return false
                                    }
                                    // A release on or near the destination text is forwarded as a
                                    // normal click.
                                    v.performClick()
                                }
                                return true
                            }
                        })
                    }
                }
            ).apply {
                // Used for payload refreshes; it redraws only the second text line.
                setPartialUpdateCallback { view: View, position: Int, items: List<FWFlowDetailHistory> ->
                    updateSubText(view, items[position])
                }
            }

        })
        flowTabPages.selectTabPage(flowTabs.selectedTabIndex)
    }

    /**
     * Needs the init block to have built the pages first. The begin and end values are stored in
     * queryParams before any fetch, so later paging queries use the same range.
     */
    fun initPage(
        begin: Long,
        end: Long,
        topList: List<FWFlowDetailHistory>,
        flowsResult: FWFlowsResult
    ) {

        queryParams.beginTs = begin
        queryParams.endTs = end

        // The top list becomes a result whose total equals its own size.
        flowTabPages.displayData(box, IDX_TOP_BLOCKED, FWFlowsResult(topList, topList.size), null, 50)
        flowTabPages.displayData(box, IDX_BLOCKED_FLOWS, flowsResult)
        flowTabPages.selectTabPage(flowTabs.selectedTabIndex)

        // Fetches another batch right away when the server has more and fewer than 40 rows
        // arrived. For example, 25 rows with more pending triggers a fetch, while 40 rows does
        // not.
        if(flowsResult.hasMore(box)&&flowsResult.items.size < 40) {
            flowTabPages.fetchMore(box, isBlockFlows, queryParams)
        }
    }

    /**
     * IP and DNS block items always show their count. Other items show the field picked by
     * subtextMode, and an unmatched mode yields an empty string.
     */
    private fun updateSubText(
        view: View,
        item: FWFlowDetailHistory
    ) {
        val record2Text = view.findViewById<TextView>(R.id.device_detail_flow_record_text2)
        if (item is FWFlowDetailIpB) {
            record2Text.text = FormatUtil.formatNumber(item.count)
        }
        else if (item is FWFlowDetailDnsB) {
            record2Text.text = FormatUtil.formatNumber(item.count)
        }
        else {
            record2Text.text = when (subtextMode) {
                BlockFlowItemSubtextMode.Port.ordinal -> item.ports.joinToString(", ")
                BlockFlowItemSubtextMode.BlockedBy.ordinal -> item.typeDisplay
                BlockFlowItemSubtextMode.BlockCount.ordinal -> FormatUtil.formatNumber(item.count)
                BlockFlowItemSubtextMode.Direction.ordinal -> item.flowDirectionText
                else -> ""
            }
        }
    }

    companion object {
        /**
         * Indices follow the order of titles passed to flowTabs.initView.
         */
        const val IDX_TOP_BLOCKED = 0
        const val IDX_BLOCKED_FLOWS = 1
    }
}
