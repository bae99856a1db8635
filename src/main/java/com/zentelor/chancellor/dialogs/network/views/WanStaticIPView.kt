/*
 * Displays a network's static IPv4 settings taken from its interface's ipv4Pack. The view shows
 * the DNS pair, the address, mask and gateway, and one generated row for each additional IP. Each
 * group is joined into its own row list.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.WanStaticIpViewBinding
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView

class WanStaticIPView : LinearLayout {

    private val binding = WanStaticIpViewBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * The context parameter is used to build the generated rows and shadows the view's own
     * context.
     */
    fun initView(context: Context, network: FWNetwork) {
        val pack = network.intf.ipv4Pack

        binding.dns1.setValueText(pack.dns1)
        binding.dns2.setValueText(pack.dns2)
        ClickableRowItemListView.makeList(binding.dns1, binding.dns2)

        binding.ipv4.setValueText(pack.ipv4)
        binding.subnetMask.setValueText(pack.mask)
        binding.gateway.setValueText(pack.gateway)
        ClickableRowItemListView.makeList(binding.ipv4, binding.subnetMask, binding.gateway)

        val addIPRowItems = ArrayList<ClickableRowItemView>()
        if (pack.additionalIPs.isNotEmpty()) {
            for ((index, ip) in pack.additionalIPs.withIndex()) {
                val row = ClickableRowItemView(context)
                // Labels count from 1, so the entry at index 0 reads "IP Address 1".
                row.setKeyText("IP Address ${index + 1}")
                row.setValueText(ip)
                addIPRowItems.add(row)
            }
            // The container is made visible only when extra IPs exist, but makeList is still
            // called below with an empty list.
            binding.ipInputContainer.visibility = VISIBLE
        }
        ClickableRowItemListView.makeList(addIPRowItems, binding.ipInputContainer)
    }
}
