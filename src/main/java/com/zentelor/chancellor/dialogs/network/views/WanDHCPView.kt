/*
 * Fills the WAN DHCP address rows of a layout from network.intf.ipv4Pack and appends each filled
 * row, in display order, to the caller's list. Nothing is filled or added when the IPv4 address is
 * empty.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.WanDhcpViewBinding
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemView

class WanDHCPView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val binding =
        WanDhcpViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(box: FWBox, network: FWWanNetwork, list: ArrayList<ClickableRowItemView>) {
        val ipv4 = network.intf.ipv4Pack

        if (ipv4.ipv4.isNotEmpty()) {
            binding.ipv4.valueText = ipv4.ipv4
            binding.subnetMask.valueText = ipv4.mask
            binding.gateway.valueText = ipv4.gateway

            list.add(binding.ipv4)
            list.add(binding.subnetMask)
            list.add(binding.gateway)

            // Explicit DNS servers win, and an empty one falls back to dnsFromWAN: index 0 for
            // dns1 and index 1 for dns2. With dns1 and dns2 both empty and dnsFromWAN of [a, b],
            // the rows show a and b; with only [a], dns2 stays empty.
            var dns1 = ipv4.dns1
            var dns2 = ipv4.dns2
            val dnsFromWAN = ipv4.dnsFromWAN
            if (dns1.isEmpty() && dnsFromWAN != null) {
                dns1 = if (dnsFromWAN.isNotEmpty()) dnsFromWAN[0] else ""
            }
            if (dns2.isEmpty() && dnsFromWAN != null && dnsFromWAN.size > 1) {
                dns2 = dnsFromWAN[1]
            }

            // An empty DNS value hides its row and keeps it out of the list.
            if (dns1.isNotEmpty()) {
                binding.dns1.visibility = VISIBLE
                binding.dns1.valueText = dns1
                list.add(binding.dns1)
            } else {
                binding.dns1.visibility = GONE
            }
            if (dns2.isNotEmpty()) {
                binding.dns2.visibility = VISIBLE
                binding.dns2.valueText = dns2
                list.add(binding.dns2)
            } else {
                binding.dns2.visibility = GONE
            }
        }
    }
}
