/*
 * Shows the IP addresses of blocked flows as a bottom-dialog list ordered by descending count,
 * with tapping a row opening that entry's detail dialog from the right. The binding is created in
 * setBinding and then used by onCreate to set up the title bar and the list.
 */
package com.zentelor.chancellor.dialogs.flows

import com.drake.brv.utils.setModels
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogBlockedFlowsIpAddressesBinding
import com.zentelor.chancellor.databinding.ViewBlockedFlowsTopTwoRowsItemBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.extensions.initView
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWFlowDetailIpB

/** Lists the IP addresses of blocked flows, most frequent first */
class BlockedFlowsIPAddressesDialog(
     context: Context,
     val mItems: List<FWFlowDetailIpB>,
) : AbstractBottomDialog2(context) {

    /**
     * Assigned only in setBinding, so reading it before that runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: DialogBlockedFlowsIpAddressesBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogBlockedFlowsIpAddressesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(BlockedFlowsIPAddressesDialog::class.java)

        binding.navigator.setTitle(
            this,
            LocalizationUtil.getString(R.string.flow_ip_list_title)
        ) {
            dismiss()
        }

        // The models assigned after setup are a sorted copy of mItems; the stable sort keeps ties
        // in input order, so counts 3, 7, 3 show as 7, then the first 3, then the second 3.
        binding.rv.linear().setup {
            addType<FWFlowDetailIpB>(R.layout.view_blocked_flows_top_two_rows_item)
            onBind {
                    // The cast holds because the list is only ever given FWFlowDetailIpB models.
                    @Suppress("UNCHECKED_CAST")
                    ViewBlockedFlowsTopTwoRowsItemBinding.bind(itemView).initView(mContext,modelPosition,models as List<FWFlowDetailIpB>,true )
            }
            // Tapping a row's container opens the detail dialog for that row's model.
            onClick(com.google.android.material.R.id.container) {
                val model = getModel<FWFlowDetailIpB>()
                BlockedFlowsIPAddressDialog(mContext, model).showFromRight()
            }
        }.models = mItems.sortedByDescending { it.count }
    }
}
