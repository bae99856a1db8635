/*
 * Shows the flow chart and block statistics for one policy holder on a box. Either initView or
 * initView2 must run first, because they create the lateinit flowDelegate that updateView uses.
 * initView2 also sets up the stats line and replaces the default margins with tighter ones. The
 * public updateView then picks one of two paths: WireGuard networks on boxes without the
 * WIREGUARD_FLOWS feature get the chart with the detail row hidden, and every other item gets the
 * full view.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.ViewDetailFlowsBlockBinding
import com.zentelor.chancellor.delegate.FlowChartMultiplePageDelegate
import com.zentelor.chancellor.dialogs.flows.FlowsDialog
import com.zentelor.chancellor.extensions.dp2px
import com.zentelor.chancellor.extensions.getFlowData2
import com.zentelor.chancellor.helpers.ItemDetailUtil
import com.zentelor.chancellor.helpers.setStartEndMargin
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWPolicyHolder

class DetailFlowsBlockView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private lateinit var flowDelegate: FlowChartMultiplePageDelegate
    internal val binding = ViewDetailFlowsBlockBinding.inflate(LayoutInflater.from(context), this, true)

    fun updateView(context: Context, box: FWBox, item: IFWPolicyHolder) {
        // for FWNetwork with wireguard, check if the "WIREGUARD_FLOWS" feature flag exists
        if (item is FWNetwork && item.intf is FWNetworkWireGuard && !box.hasFeature("WIREGUARD_FLOWS")) {
            binding.flowDetail.visibility = View.GONE
            // Passes false so the block stats view is set up without its update option on this
            // path.
            updateView(context, box, item, false)

            return
        }

        this.updateView(context, box, item, true)
        // The top-half background is set only on the full path, where the detail row sits below
        // the chart.
        binding.chartContainer.setBackgroundResource(R.drawable.background_row_top_half)
        binding.flowDetail.visibility = View.VISIBLE
    }

    fun initView2(context: Context, box: FWBox, item: IFWPolicyHolder) {
        initView(context, box, item)

        binding.flowBlockStatsLine.visibility = if (box.hasFeature("blocking_stats")) View.VISIBLE else View.GONE

        binding.flowDetail.setStartEndMargin(0)

        binding.chartContainer.let {
            // The cast holds only while the parent of these views is a LinearLayout; any other
            // parent fails here with a ClassCastException.
            val chartContainerParams = it.layoutParams as LinearLayout.LayoutParams
            chartContainerParams.topMargin = context.dp2px(10)
            it.layoutParams = chartContainerParams
        }

        binding.flowBlockStats.let {
            val flowBlockStatsParams = it.layoutParams as LinearLayout.LayoutParams
            flowBlockStatsParams.marginStart = 0
            flowBlockStatsParams.marginEnd = 0
            flowBlockStatsParams.topMargin = context.dp2px(6)
            it.layoutParams = flowBlockStatsParams
        }

        binding.chartContainer.let {
            // The params are read again, so the top margin set above is kept while the side
            // margins are cleared.
            val chartContainerParams = it.layoutParams as LinearLayout.LayoutParams
            chartContainerParams.marginStart = 0
            chartContainerParams.marginEnd = 0
            it.layoutParams = chartContainerParams
        }
    }

    fun initView(context: Context, box: FWBox, item: IFWPolicyHolder) {
        binding.flowBlockStats.let {
            it.visibility = if (box.hasFeature("blocking_stats")) View.VISIBLE else View.GONE
        }

        val chartSectionBinding = binding.chartSection
        // updateView relies on this delegate, so calling it before this line throws
        // UninitializedPropertyAccessException.
        flowDelegate = FlowChartMultiplePageDelegate(context, chartSectionBinding.root)

        binding.flowDetail.setClickListener {
            // The dialog's update callback refreshes the same stats view that the chart click
            // listener updates.
            FlowsDialog(context, 0L, item, updateCallback = {
                binding.flowBlockStats.updateText(it)
            }).showFromRight()

            // add to recent favorite items
            if (item.canApplyPolicy()) {
                // Only items that can take a policy are added to the recent favourites.
                ItemDetailUtil.addToRecentFavItem(box, item)
            }
        }
    }

    private fun updateView(context: Context, box: FWBox, item: IFWPolicyHolder, updateBlockStats: Boolean) {
        val flowData = item.getFlowData2(box)
        // Data is added before display so the chart is drawn with this item's flows.
        flowDelegate.addData(flowData)
        flowDelegate.display(FlowChartMultiplePageDelegate.createChartClickListener(box, item, context) {
            binding.flowBlockStats.updateText(it)
        })

        binding.flowDetail.setTopLineMarginStartValue(0)
        binding.flowDetail.showTopLine(true)

        // Update block stats
        flowData.flowSummaryData24?.let {
            // Without 24-hour summary data, the stats view keeps whatever it showed before.
            binding.flowBlockStats.initView(context, it, item, updateBlockStats)
        }
    }
}
