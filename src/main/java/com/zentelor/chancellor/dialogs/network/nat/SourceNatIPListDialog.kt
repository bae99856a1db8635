/*
 * Shows a bottom dialog for choosing one external IP address from the WAN interfaces that use
 * static allocation, and reports the choice through onChanged when the dialog closes. The current
 * choice is kept in value. Tapping a row overwrites value and dismisses the dialog, and the
 * onDismiss handler then passes value to onChanged. Rows are built once in onCreate, sorted by IP,
 * and tagged with their IP string so that updateSelected can tick the row that matches value.
 */
package com.zentelor.chancellor.dialogs.network.nat

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.databinding.DialogSnatIpListBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

/**
 * value starts as the caller's current selection and changes only when a row is tapped.
 */
class SourceNatIPListDialog(context: Context, var value: String, val onChanged: (String)->Unit): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSnatIpListBinding
    private val optionViews: MutableList<ClickableRowItemView> = mutableListOf()

    data class IPItem(val name: String?, val ip: String)

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSnatIpListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun updateSelected() {
        // Each row's tag holds its IP string, so if value matches no listed IP, no row is ticked.
        optionViews.forEach { it.showTick(it.tag == value) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(SourceNatIPListDialog::class.java)

        binding.navigator.setTitle(this, "External IP Address" , ) {
            dismiss()
        }

        // This runs on every dismiss, including the navigator close button, so onChanged also
        // receives an untouched value.
        onDismiss = {
            onChanged(value)
        }

        val list = mutableListOf<IPItem>()
        // A null networkConfig or wanInterfaces leaves list empty, and only interfaces with static
        // allocation contribute.
        fwBox.networkConfig?.wanInterfaces?.filter {
            it.intf.ipAllocation == FWNetworkIPAllocation.static
        }?.forEach {

            with(it.intf.ipv4Pack) {
                // An empty primary address is skipped, but every additional IP is added, all
                // labelled with the interface's name2.
                if (ipv4.isNotEmpty()) {
                    list.add(IPItem(it.name2, ipv4))
                }

                additionalIPs.forEach { ip ->
                    list.add(IPItem(it.name2, ip))
                }
            }
        }

        if (list.isNotEmpty()) {
            binding.optionsContainer.visibility = View.VISIBLE

            optionViews.addAll(list.sortedBy { it.ip }.map { ipItem ->
                ClickableRowItemView(mContext).apply {
                    tag = ipItem.ip
                    setKeyText(ipItem.ip)
                    setMessage(ipItem.name)
                    setKeyTextFont(R.font.sf_ui_text_semibold)
                    setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
                    setClickListener {
                        // value is set before dismiss so that the onDismiss handler hands the new
                        // IP to onChanged.
                        value = ipItem.ip
                        dismiss()
                    }
                }
            })

            ClickableRowItemListView.makeList(optionViews, binding.optionsContainer)
        }

        updateSelected()
    }
}
