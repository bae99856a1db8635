/*
 * Shows one LAN network's settings in a read-only bottom sheet and keeps it in step with the
 * shared network config through EventBus events. onCreate sets up the nav bar and calls
 * updateView, which fills every bound row from the current `network` and shows or hides sections
 * for its type, DHCP state, Wi-Fi and bridge ports. A config change looks the LAN up again by key
 * and redraws. A discard, a removed LAN or a switch to edit mode for this box closes the sheet.
 * The right nav button opens LanDialog for single editing.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.DialogLanViewBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.overlaps
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * `network` is reassigned when the config changes, so the view always reads this property rather
 * than keeping a copy.
 */
class LanViewDialog(context: Context, var network: FWLanNetwork): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogLanViewBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // `binding` is lateinit, so it must be assigned here before onCreate or updateView touch
        // it, or the access throws.
        binding = DialogLanViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        // Matching by key, not by identity, lets the dialog follow the same LAN after the config
        // list holds new objects.
        val lan = FWNetworkConfig.currentConfig.lanInterfaces.firstOrNull { it.key == network.key }
        if (lan == null) {
            // this lan has been removed
            dismiss()
        } else {
            network = lan
            updateView()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNChangeNetworkConfigModeEvent(event: FWNChangeNetworkConfigModeEvent) {
        // Mode changes for other boxes are ignored.
        if (event.gid != fwBox.gid) {
            return
        }

        // Only full edit mode closes the view, so singleEdit, which the nav bar opens, leaves it
        // showing underneath.
        if (event.mode == NetworkConfigMode.edit) {
            dismiss()
        }
    }

    private fun updateView() {
        // The warning shows only when all three hold: the box supports the wifi feature, no Wi-Fi
        // hardware is present and this interface uses Wi-Fi.
        if (fwBox.hasFeature("wifi") && !FWBoxManager.instance.hasWiFiHardware && network.intf.hasWifi()) {
            binding.warningBars.visibility = VISIBLE
            binding.warningBars.replaceAll(
                arrayListOf(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.nm_warning_wifi_unplug_title),
                        "",
                        R.color.primary_yellow,
                        null
                    )
                )
            )
        } else {
            binding.warningBars.visibility = GONE
        }

        binding.name.valueText = network.intf.name
        binding.type.valueText = network.localizedType
        if (network.isOnVlan) {
            if (network.intf.vlanID >= 0) {
                binding.vlanId.valueText = network.intf.vlanID.toString()
            }
            binding.vlanId.visibility = VISIBLE
        } else {
            // The text is cleared so a redraw after the VLAN is removed does not keep the old ID.
            binding.vlanId.valueText = ""
            binding.vlanId.visibility = GONE
        }
        binding.ipv6Edit.setupView(mContext, network.intf)
        // IPv6 settings are hidden while the box is in DHCP mode.
        binding.ipv6Edit.visibility = if (fwBox.isDHCPMode()) GONE else VISIBLE

        // Port selection is shown but locked, since this view only displays the config.
        binding.ethernetPortEdit.enableEdit = false
        binding.ethernetPortEdit.initView(fwBox.model, NetworkConfigUtil.supportWiFi(fwBox), false, network)

        if (network.hasWifi()) {
            binding.lanWifiView.visibility = View.VISIBLE
            binding.lanWifiView.initView(fwBox, network)
        } else {
            binding.lanWifiView.visibility = View.GONE
        }

        binding.ipv4.valueText = network.intf.ipv4Pack.ipv4
        binding.subnetMask.valueText = network.intf.ipv4Pack.mask
        ClickableRowItemListView.makeList(binding.ipv4, binding.subnetMask)

        binding.ipStart.valueText = network.intf.dhcpServer.ipStart
        binding.ipEnd.valueText = network.intf.dhcpServer.ipEnd
        binding.dns1.valueText = network.intf.dhcpServer.ipv4Pack.dns1
        binding.dns2.valueText = network.intf.dhcpServer.ipv4Pack.dns2
        binding.leaseTime.valueText = network.intf.dhcpServer.leaseTime.toString()
        binding.searchDomain.valueText = network.intf.dhcpServer.searchDomains.joinToString()
        // The extra DHCP options section appears only when at least one option exists.
        if (network.intf.dhcpServer.extraOptions.isNotEmpty()) {
            binding.dhcpOptions.visibility = VISIBLE
            binding.dhcpOptions.initView(mContext, network.intf.dhcpServer)
        } else {
            binding.dhcpOptions.visibility = GONE
        }


        binding.dhcpServer.valueText = network.intf.enableDHCPServer.toText()
        // With the server off, the range rows are hidden along with their container, so only the
        // on/off row is grouped.
        if (network.intf.enableDHCPServer) {
            binding.dhcpServerContainer.visibility = VISIBLE
            ClickableRowItemListView.makeList(binding.dhcpServer, binding.ipStart, binding.ipEnd, binding.dns1, binding.dns2, binding.leaseTime, binding.searchDomain)
        } else {
            binding.dhcpServerContainer.visibility = GONE
            ClickableRowItemListView.makeList(binding.dhcpServer)
        }

        if (network.intf is FWNetworkBridge) {
            val bridge = network.intf as FWNetworkBridge
            val config = FWNetworkConfig.currentConfig
            // Example: a bridge on ports [1,2] and a bond lag on [2,3] overlap, so STP is hidden.
            // With no overlap, ports [1,2] show STP, while a one-port bridge hides it.
            binding.stp.visibility = if (config.bondLags.any{it.ethernetPorts.overlaps(bridge.ethernetPorts)}) {
                GONE // if some bond lag contains ethernet ports from bridge, hide stp view
            } else {
                if (bridge.ethernetPorts.size > 1) VISIBLE else GONE
            }
            binding.stp.initView(bridge)
        } else {
            binding.stp.visibility = GONE
        }
        binding.relay.initView(fwBox, network)
        binding.icmp.initView(network)

        // This must run after the STP and IPv6 visibility is set, because the heading is shown
        // only when one of those two sections is visible.
        binding.advancedTitle.visibility = if (binding.stp.visibility == VISIBLE || binding.ipv6Edit.visibility == VISIBLE) VISIBLE else GONE

        // The listener is set again on each redraw. It reads the `network` property when clicked,
        // so it opens the current LAN.
        binding.networkDetail.setClickListener {
            NetworkDetailDialog(mContext, network, true).showFromRight()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(LanViewDialog::class.java)

        binding.navbar.enableRightClick(true)
        binding.navbar.onlyShowLeftIcon(true)
        binding.navbar.setRightClick {
            // Edits made there come back through the config-changed event, which redraws this
            // view.
            LanDialog(mContext, network, NetworkConfigMode.singleEdit).show()
        }
        binding.navbar.setLeftClick {
            dismiss()
        }

        setTwoLayerTheme()

        // The first fill runs after the nav bar and theme are set up, and later redraws come from
        // events.
        updateView()
    }
}
