/*
 * Shows the blocked-flow top regions as a bottom dialog: a list with a header row that shows the
 * query's time text, or a no-data placeholder when the list is empty. onCreate records screen
 * entry and sets a navigator title whose back action dismisses the dialog. It then sets up the
 * list with header and region row types, supplies the items, adds the header and calls
 * displayData. Tapping a row opens a detail dialog for that region. Because binding is lateinit,
 * onCreate relies on setBinding having run first.
 */
package com.zentelor.chancellor.dialogs.flows

import com.drake.brv.utils.setModels
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.BlockedFlowTopRegion
import com.zentelor.chancellor.databinding.DialogFlowsTopDestinationsBinding
import com.zentelor.chancellor.databinding.ViewBlockedFlowsTopTwoRowsItemBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.extensions.initRegionView
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.RVHeader

class BlockedFlowsTopRegionsDialog(
    context: Context,
    val mQueryParams: FlowsQueryParams,
    val mItems: List<BlockedFlowTopRegion>,
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogFlowsTopDestinationsBinding

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding = DialogFlowsTopDestinationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(BlockedFlowsTopRegionsDialog::class.java)
        binding.navigator.setTitle(this, "Top Regions + Inbound") {
            dismiss()
        }
        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.view_blocked_flows_top_time_rv_header)
            addType<BlockedFlowTopRegion>(R.layout.view_blocked_flows_top_two_rows_item)
            onBind {
                when (itemViewType) {
                    R.layout.view_blocked_flows_top_time_rv_header -> {
                        itemView.findViewById<TextView>(R.id.time)
                            .text = mQueryParams.text
                    }
                    R.layout.view_blocked_flows_top_two_rows_item -> {
                        // This local binding shadows the dialog's field and wraps the recycled row
                        // view rather than inflating a new one.
                        val binding = ViewBlockedFlowsTopTwoRowsItemBinding.bind(itemView)
                        // initRegionView gets the whole list plus this row's modelPosition, not a
                        // single item; the cast assumes models holds only regions.
                        @Suppress("UNCHECKED_CAST")
                        binding.initRegionView(mContext, modelPosition, models as List<BlockedFlowTopRegion>)
                    }
                }
            }
            // getModel returns the item of the row whose container view was tapped, so the detail
            // dialog shows that region.
            onClick(com.google.android.material.R.id.container) {
                BlockedFlowsTopRegionDialog(mContext, getModel<BlockedFlowTopRegion>(), mQueryParams).showFromRight()
            }
        }.models = mItems
        // The header is added after the models are set, so it is a separate entry and not one of
        // mItems.
        binding.rv.bindingAdapter.addHeader(RVHeader(), animation = false)
        displayData()
    }

    fun displayData() {
        // Items arrive complete through the constructor, so the loading placeholder is always
        // hidden. Exactly one of the list or the no-data view is shown: an empty mItems shows "No
        // data".
        binding.placeholder.loadingPlaceholder.visibility = View.GONE
        if (mItems.isEmpty()) {
            binding.rv.visibility = View.GONE
            binding.placeholder.noData.visibility = View.VISIBLE
            binding.placeholder.noData.setLoadingText("No data")
        } else {
            binding.placeholder.noData.visibility = View.GONE
            binding.rv.visibility = View.VISIBLE
        }
    }
}
