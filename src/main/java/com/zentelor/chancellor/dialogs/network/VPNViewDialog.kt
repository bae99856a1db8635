/*
 * Displays a VPN network's settings in a bottom dialog, with a nav bar action that opens VPNDialog
 * in single-edit mode. onCreate sets up the nav bar and then fills every field through updateView.
 * Its EventBus subscribers run on the main thread. On a config change, the held network is
 * replaced with the entry that has the same key and updateView runs again. On a discard, or when
 * that network no longer exists, the dialog is dismissed.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.databinding.DialogVpnViewBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VPNViewDialog(context: Context, var network: FWNetwork) : AbstractBottomDialog2(context) {
    /**
     * Assigned in setBinding, so any access before that call throws.
     */
    private lateinit var binding: DialogVpnViewBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogVpnViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        // refresh with the updated network, or close if it no longer exists
        val newNetwork = FWNetworkConfig.currentConfig.lanInterfacesEnabled(fwBox).find { it.key == network.key }
        if (newNetwork == null) {
            dismiss()
        } else {
            // Because the click handlers read this property, later edit or detail clicks use the
            // refreshed network.
            network = newNetwork
            updateView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(VPNViewDialog::class.java)

        binding.navbar.onlyShowLeftIcon(true)
        binding.navbar.setCenterText(network.name2)

        binding.navbar.enableRightClick(true)
        binding.navbar.setRightClick{
            VPNDialog(mContext, network, NetworkConfigMode.singleEdit).show()
        }
        // Read-only WireGuard interfaces lose the edit action, and every other network keeps it.
        if(network.intf is FWNetworkWireGuard){
            if( (network.intf as FWNetworkWireGuard).isReadOnly){
                binding.navbar.enableRightClick(false)
                binding.navbar.showRightText(false)
            }
        }

        binding.navbar.setLeftClick{
            dismiss()
        }
        setTwoLayerTheme()

        updateView()
    }

    fun updateView() {
        binding.networkName.setValueText(network.intf.name)
        binding.networkType.setValueText(network.localizedType)
        binding.networkIpv4.setValueText(network.intf.ipv4Pack.ipv4)
        binding.subnetMask.setValueText(network.intf.ipv4Pack.mask)
        val dns1 = network.intf.ipv4Pack.dns1
        binding.dns1.setValueText(if (dns1.isNotEmpty()) {
            dns1
        } else {
            network.intf.ipv4Pack.ipv4
        })
        binding.dns2.setValueText(network.intf.ipv4Pack.dns2)
        // Visibility is set in both branches because updateView reruns after config changes and
        // the interface type may differ.
        if(network.intf is FWNetworkWireGuard){
            binding.relay.visibility = View.GONE
        }else{
            binding.relay.visibility = View.VISIBLE
            binding.relay.initView(fwBox, network)
        }

        binding.icmp.initView(network)

        binding.networkDetail.setClickListener {
            NetworkDetailDialog(mContext, network, true).showFromRight()
        }
    }
}
