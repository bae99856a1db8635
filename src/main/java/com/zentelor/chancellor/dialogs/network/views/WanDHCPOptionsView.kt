/*
 * Shows a network's DHCP options as read-only rows, one for each entry of
 * network.intf.dhcpOptions, built each time initView runs.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWANDHCPOptionKey
import com.zentelor.chancellor.databinding.WanDhcpOptionViewBinding
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class WanDHCPOptionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val binding =
        WanDhcpOptionViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(context: Context, network: FWNetwork) {
        val list = network.intf.dhcpOptions.map {
            val item = ClickableRowItemView(context)
            // The label uses the matching FWWANDHCPOptionKey code and falls back to the raw key.
            // Unlike the editable form, rows get no click handler and no showMore flag, and the
            // container's visibility is left as it is.
            item.keyText = "Option ${FWWANDHCPOptionKey.items.find { do_ ->
                do_.name == it.key
            }?.code ?: it.key}"
            item.valueText = it.value
            item
        }

        ClickableRowItemListView.makeList(list, binding.container)
    }
}
