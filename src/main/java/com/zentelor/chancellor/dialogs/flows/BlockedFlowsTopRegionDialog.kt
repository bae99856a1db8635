/*
 * Shows a bottom dialog detailing the blocked flows for one region. onCreate records the screen
 * visit, titles the navigator with the country name and sets up a linear RecyclerView with two
 * view types. One is a header row summarizing region, blocked count and time range. The other is
 * item rows built from the region's entries, sorted by count. Tapping a row's container opens a
 * flow detail dialog that slides in from the right.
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
import com.zentelor.chancellor.data.BlockedFlowTopRegion
import com.zentelor.chancellor.data.FlowsInitResult
import com.zentelor.chancellor.databinding.DialogFlowsTopDetailBinding
import com.zentelor.chancellor.databinding.ViewBlockedFlowsTopTwoRowsItemBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.extensions.initView
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWFlowDetailIpB
import com.zentelor.chancellor.model.RVHeader
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.google.android.material.R as MaterialR

class BlockedFlowsTopRegionDialog(
    context: Context,
    var mItem: BlockedFlowTopRegion,
    val mQueryParams: FlowsQueryParams,
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogFlowsTopDetailBinding
    var initResult: FlowsInitResult? = null
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // Inflates with the dialog's own layoutInflater rather than the passed inflater and sets
        // the root as content before returning it; binding is lateinit, so onCreate's accesses
        // fail unless this has run first.
        binding = DialogFlowsTopDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(BlockedFlowsTopRegionDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getCountryName(mItem.country)) { dismiss() }
        binding.rv.linear().setup {
            addType<RVHeader> { R.layout.view_blocked_flows_top_rv_header }
            addType<FWFlowDetailIpB> { R.layout.view_blocked_flows_top_two_rows_item }

            onBind {
                // The layout ids registered in addType double as view types, so this check picks
                // header versus item row.
                if (itemViewType == R.layout.view_blocked_flows_top_rv_header) {
                    val layout = itemView.findViewById<LinearLayout>(R.id.linearLayout)
                    val list = ArrayList<ClickableRowItemView>().apply {
                        add(ClickableRowItemView.createItem(mContext, "Region", LocalizationUtil.getCountryName(mItem.country)))
                        add(ClickableRowItemView.createItem(mContext, "Blocked Count", FormatUtil.formatNumber(mItem.count)))
                        add(ClickableRowItemView.createItem(mContext, "Time Range", mQueryParams.text))
                    }
                    ClickableRowItemListView.makeList(list, layout)
                } else if (itemViewType == R.layout.view_blocked_flows_top_two_rows_item) {
                    // Each item row receives the whole model list plus its position, not just its
                    // own model.
                    ViewBlockedFlowsTopTwoRowsItemBinding.bind(itemView).initView(mContext, modelPosition, models as List<FWFlowDetailIpB>)
                }
            }
            onClick(MaterialR.id.container) {
                // The callback handed to the detail dialog re-binds this row through
                // notifyItemChanged.
                FlowDetailDialog(mContext, mQueryParams, getModel<FWFlowDetailHistory>(), { notifyItemChanged(adapterPosition) }).showFromRight()
            }
        }.models = mItem.items.sortedByDescending { it.count }
        
        // Added after the models are set, the header sits above the rows; the RVHeader holds no
        // data, since onBind fills the header from mItem and mQueryParams.
        binding.rv.bindingAdapter.addHeader(RVHeader(), animation = false)
        
    }
}
