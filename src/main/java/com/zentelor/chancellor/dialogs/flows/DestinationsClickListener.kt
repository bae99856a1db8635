/*
 * Handles a tap on the flow's destinations by picking one of two dialogs based on the item's
 * ltype. Audit items show their sub-flows in BlockedFlowsIPAddressesDialog. All other items get a
 * generic list with one ClickableRowItemView per sub-flow, and each row opens that entry through
 * DestinationHistoryClickListener.
 */
package com.zentelor.chancellor.dialogs.flows

import android.view.View

import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.SimpleListDialog
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWFlowDetailIpB
import com.zentelor.chancellor.view.ClickableRowItemView

class DestinationsClickListener(private val dialog: FlowDetailDialog) : (View)->Unit {
    override fun invoke(it: View) {
        if (dialog.mItem.ltype == "audit") {
            // Every audit sub-flow must be an FWFlowDetailIpB, or this cast throws
            // ClassCastException.
            val ipAddresses = dialog.mItem.subFlows.map { history -> history as FWFlowDetailIpB }
            val addressesDialog = BlockedFlowsIPAddressesDialog(dialog.mContext, ipAddresses)
            addressesDialog.showFromRight()
        } else {
            // One clickable row per destination IP, opening its detail dialog
            val views = dialog.mItem.subFlows.map { history ->
                val view = ClickableRowItemView(dialog.context, null)
                view.setHeadIcon(history.getFlagResId(dialog.mContext))
                view.setShowMore(true)
                view.setKeyText(history.ip)
                // The value column shows the entry's count, formatted as a byte size.
                view.setValueText(HumanReadbilityUtil.convertBytes(history.count))
                view.setClickListener(DestinationHistoryClickListener(dialog, history))
                view
            }
            // An empty subFlows still opens the list dialog, with no rows.
            val listDialog = SimpleListDialog(dialog.mContext, LocalizationUtil.getString(R.string.flow_ip_list_title), views)
            listDialog.showFromRight()
        }
    }
}
