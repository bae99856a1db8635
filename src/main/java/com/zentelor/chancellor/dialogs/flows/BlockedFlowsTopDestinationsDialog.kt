/*
 * Shows a bottom dialog listing blocked-flow top destinations for one query, with a header row
 * above the list that shows the query's text. onCreate records the screen visit and sets the
 * navigator title with a close action. It then sets up the RecyclerView with a header type and an
 * item type, assigns the items and adds the header. Last, it shows either the list or a no-data
 * placeholder. Tapping a row's container opens a detail dialog for that destination with the same
 * query parameters.
 */
package com.zentelor.chancellor.dialogs.flows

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
import com.zentelor.chancellor.data.BlockedFlowTopDestination
import com.zentelor.chancellor.databinding.DialogFlowsTopDestinationsBinding
import com.zentelor.chancellor.databinding.ViewBlockedFlowsTopTwoRowsItemBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.extensions.initDestView
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.RVHeader

class BlockedFlowsTopDestinationsDialog(context: Context,
                                        val mQueryParams: FlowsQueryParams,
                                        val mItems : List<BlockedFlowTopDestination>)  : AbstractBottomDialog2(context)  {
    /**
     * Only assigned in setBinding, so onCreate and displayData throw if they read it before that
     * call.
     */
    private lateinit var binding : DialogFlowsTopDestinationsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowsTopDestinationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(BlockedFlowsTopDestinationsDialog::class.java)

        binding.navigator.setTitle(this, "Top Destination + Outbound") {
            dismiss()
        }

        // The row layout ids double as view-type ids, and onBind compares itemViewType against
        // them to choose how each row is bound.
        binding.rv.linear().setup {
            addType<RVHeader>(R.layout.view_blocked_flows_top_time_rv_header)
            addType<BlockedFlowTopDestination>(R.layout.view_blocked_flows_top_two_rows_item)

            onBind {
                if (itemViewType == R.layout.view_blocked_flows_top_time_rv_header) {
                    itemView.findViewById<TextView>(R.id.time).text = mQueryParams.text
                } else if (itemViewType == R.layout.view_blocked_flows_top_two_rows_item) {
                    // modelPosition is the row's index within models, which excludes the header,
                    // so it lines up with mItems; the whole list goes along with that index.
                    ViewBlockedFlowsTopTwoRowsItemBinding.bind(itemView).initDestView(mContext, modelPosition, models as List<BlockedFlowTopDestination>)
                }
            }

            onClick(R.id.container) {
                BlockedFlowsTopDestinationDialog(mContext, getModel<BlockedFlowTopDestination>(), mQueryParams).showFromRight()
            }
        }.models = mItems
        // The header is registered apart from models; its row only displays mQueryParams.text.
        binding.rv.bindingAdapter.addHeader(RVHeader())

        displayData()
    }


    /**
     * The items already arrive through the constructor, so the loading placeholder is always
     * hidden, and an empty list swaps the RecyclerView for the no-data view.
     */
    private fun displayData() {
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
