/*
 * Shows a bottom dialog for one blocked destination: a summary header, then that destination's
 * blocked flows, highest finalCount first. setBinding inflates the layout and sets it as the
 * content view. onCreate then fills the RecyclerView through BRV's setup block, which binds header
 * and flow rows by layout type. Tapping a flow row opens FlowDetailDialog, and its callback
 * redraws that row.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.BlockedFlowTopDestination
import com.zentelor.chancellor.databinding.DialogFlowsTopDetailBinding
import com.zentelor.chancellor.databinding.ViewBlockedFlowsTopDestinationItemBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.extensions.initDestView
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.model.FWFlowDetailDnsB
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWFlowDetailIpB
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class BlockedFlowsTopDestinationDialog(
    context: Context,
    var mItem: BlockedFlowTopDestination,
    val mQueryParams: FlowsQueryParams
):
    AbstractBottomDialog2(context)
{
    /**
     * onCreate reads this, so setBinding must have assigned it first, or the access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogFlowsTopDetailBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowsTopDetailBinding.inflate(layoutInflater).apply {
            setContentView(root)
        }
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(BlockedFlowsTopDestinationDialog::class.java)

        binding.navigator.setTitle(this, mItem.destName) { dismiss() }

        binding.rv.linear().setup {
            onBind {
                // Rows are told apart by layout id. Both FWFlowDetailDnsB and FWFlowDetailIpB map
                // to the same item layout, so both types take the second branch.
                if (itemViewType == R.layout.view_blocked_flows_top_rv_header) {
                    val container = itemView.findViewById<LinearLayout>(R.id.container)
                    val items = ArrayList<ClickableRowItemView>()
                    items.add(ClickableRowItemView.createItem(mContext, "Destination", mItem.destName))
                    items.add(ClickableRowItemView.createItem(mContext, "Blocked Count", FormatUtil.formatNumber(mItem.count)))
                    items.add(ClickableRowItemView.createItem(mContext, "Time Range", mQueryParams.text))
                    ClickableRowItemListView.makeList(items, container)
                } else if (itemViewType == R.layout.view_blocked_flows_top_destination_item) {
                    val view = ViewBlockedFlowsTopDestinationItemBinding.bind(itemView)
                    // The full model list and modelPosition are passed so initDestView can pick
                    // this row's flow.
                    view.initDestView(this@BlockedFlowsTopDestinationDialog.fwBox, mContext, modelPosition, models as List<FWFlowDetailHistory>)
                }
            }

            addType<RVHeader>(R.layout.view_blocked_flows_top_rv_header)
            addType<FWFlowDetailDnsB>(R.layout.view_blocked_flows_top_destination_item)
            addType<FWFlowDetailIpB>(R.layout.view_blocked_flows_top_destination_item)
            onClick(com.google.android.material.R.id.container) {
                // getModel returns the tapped row's model. The callback rebinds that row by its
                // adapter position once the detail dialog reports back.
                val dialog = FlowDetailDialog(mContext, mQueryParams, getModel(), {
                    notifyItemChanged(bindingAdapterPosition)
                })
                dialog.showFromRight()
            }
        }.models = mItem.items.sortedByDescending { it.finalCount }
        // The RVHeader becomes the summary block above the flow rows.
        binding.rv.bindingAdapter.addHeader(RVHeader())
    }
}
