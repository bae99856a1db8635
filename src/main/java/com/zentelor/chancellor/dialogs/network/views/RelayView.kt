/*
 * Read-only view of a network's mDNS and SSDP relay flags, shown as text values. It applies the
 * same SSDP row rule, tips text and row grouping as RelayForm.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ViewRelayViewBinding
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemListView

class RelayView(
    context: Context,
    attrs: AttributeSet?,
) :  LinearLayout(context, attrs) {
    private val binding: ViewRelayViewBinding = ViewRelayViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(box: FWBox, network: FWNetwork) {
        // Both values are set even when the SSDP row ends up hidden.
        binding.mdns.setValueText(network.enableMDNS.toText())
        binding.ssdp.setValueText(network.enableSSDP.toText())
        // The SSDP row appears only for a non-WAN network on a router-mode box with SSDP_RELAY,
        // and a VPN interface hides it while SSDP is off.
        if(box.hasFeature("SSDP_RELAY") && box.isRouterMode && (network is FWWanNetwork == false)) {
            if(network.intf is FWNetworkVPN && !network.enableSSDP) {
                binding.ssdp.visibility = View.GONE
                binding.tips.text =
                    "mDNS allows you to use devices and features across networks. When multicasting is on, this network can relay between all other networks."
                // makeList is given only the rows that stay visible, so the grouping always
                // matches what is shown.
                ClickableRowItemListView.makeList(
                    binding.mdns
                )
            } else {
                binding.ssdp.visibility = View.VISIBLE
                binding.tips.text =
                    "mDNS and SSDP Relay allow you to use devices and features across networks. When multicasting is on, this network can relay between all other networks."
                ClickableRowItemListView.makeList(
                    binding.mdns,
                    binding.ssdp
                )
            }
        } else {
            binding.ssdp.visibility = View.GONE
            binding.tips.text = "mDNS allows you to use devices and features across networks. When multicasting is on, this network can relay between all other networks."
            ClickableRowItemListView.makeList(
                binding.mdns
            )
        }
    }
}
