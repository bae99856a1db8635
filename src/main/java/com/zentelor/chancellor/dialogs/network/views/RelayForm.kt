/*
 * Editable form for a network's mDNS and SSDP relay switches. initView writes each toggle straight
 * into the network, flags it edited, calls onChanged and records an analytics event through
 * coroutineIO. It then decides whether the SSDP row is shown and sets the tips text and row
 * grouping to match.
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
import com.zentelor.chancellor.databinding.ViewRelayFormBinding
import com.zentelor.chancellor.dialogs.network.LanDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.view.ClickableRowItemListView

class RelayForm(
    context: Context,
    attrs: AttributeSet?,
) :  LinearLayout(context, attrs) {
    private val binding: ViewRelayFormBinding = ViewRelayFormBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(box: FWBox, network: FWNetwork, onChanged: () -> Unit) {
        binding.mdns.setupSwitch(network.enableMDNS, { _, isChecked ->
            network.enableMDNS = isChecked
            // The network is flagged as edited before onChanged runs, so the callback already sees
            // it as modified.
            network.edited = true
            onChanged()
            CoroutinesUtil.coroutineIO { AnalyticsHelper.recordEvent(LanDialog::class.java, if (isChecked) "enable_mdns" else "disable_mdns") }
        })
        binding.mdns.adjustLayout()

        binding.ssdp.setupSwitch(network.enableSSDP, { _, isChecked ->
            network.enableSSDP = isChecked
            network.edited = true
            onChanged()
            CoroutinesUtil.coroutineIO { AnalyticsHelper.recordEvent(LanDialog::class.java, if (isChecked) "enable_ssdp" else "disable_ssdp") }
        })
        binding.ssdp.adjustLayout()

        // SSDP is offered only when the box has SSDP_RELAY, is in router mode and the network is
        // not a WAN network. For example, a WAN network on a router that has the feature still
        // takes the mDNS-only branch.
        if(box.hasFeature("SSDP_RELAY") && box.isRouterMode && (network is FWWanNetwork == false)) {
            // A VPN interface hides SSDP only while it is off, so a VPN network that already has
            // SSDP enabled keeps the row and can still turn it off.
            if(network.intf is FWNetworkVPN && !network.enableSSDP) {
                binding.ssdp.visibility = View.GONE
                binding.tips.text =
                    "mDNS allows you to use devices and features across networks. When multicasting is on, this network can relay between all other networks."
                ClickableRowItemListView.makeList(
                    binding.mdns
                )
            } else {
                // Visibility is set in every branch, so calling initView again brings back a row
                // that an earlier call hid.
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
