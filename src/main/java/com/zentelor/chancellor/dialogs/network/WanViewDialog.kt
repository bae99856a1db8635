/*
 * Shows one WAN network's settings as a read-only bottom dialog, with a nav-bar button that opens
 * WanDialog to edit it. onCreate sets up the nav bar and calls updateView. updateView runs
 * updateType for the type, VLAN and address-allocation rows and initPingTest, then fills or hides
 * each other section by the box's mode, its features and the interface type. EventBus handlers
 * keep the view current: a config change swaps in the WAN with the same key and redraws. A
 * discard, a vanished network or a switch of this box into edit mode closes the dialog, and a
 * lease update reruns only updateType.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWLeaseInfoUpdatedEvent
import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigDiscardEvent
import com.zentelor.chancellor.data.networkconfig.FWExtra
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.DialogWanViewBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.devices.NetworkDetailDialog
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.views.initView
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.extensions.enableRightClick
import com.zentelor.chancellor.extensions.initView
import com.zentelor.chancellor.extensions.onlyShowLeftIcon
import com.zentelor.chancellor.extensions.setCenterText
import com.zentelor.chancellor.extensions.setLeftClick
import com.zentelor.chancellor.extensions.setRightClick
import com.zentelor.chancellor.extensions.toText
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.overlaps
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.WarningBarItem

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * network is a var because onFWNetworkConfigChangedEvent replaces it with the fresh object from
 * the current config. editModeCanDelete is only passed on to WanDialog when editing starts.
 */
class WanViewDialog(
        context: Context,
        var network: FWWanNetwork,
        private val editModeCanDelete: Boolean = true,
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogWanViewBinding

    /**
     * Inflates with the dialog's own layoutInflater, not the inflater parameter, and also sets the
     * content view itself; binding is lateinit, so any use of it before this runs throws.
     */
    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogWanViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigDiscardEvent(event: FWNetworkConfigDiscardEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWLeaseInfoUpdatedEvent(event: FWLeaseInfoUpdatedEvent) {
        updateType()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        // Matches by key, not by identity, since the config holds new objects after a change; if
        // no WAN has this key any more, the network was removed and the dialog closes.
        FWNetworkConfig.currentConfig.wanInterfaces.firstOrNull {
            it.key == network.key
        }?.let {
            network = it
            updateView()
        } ?: run {
            dismiss()
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNChangeNetworkConfigModeEvent(event: FWNChangeNetworkConfigModeEvent) {
        // Events carry a gid, so changes on another box are ignored; only the edit mode closes the
        // dialog, and other modes leave it open.
        if (event.gid != fwBox.gid) return
        if (event.mode == NetworkConfigMode.edit) {
            dismiss()
        }
    }

    /**
     * Appends each row it shows to list, so the caller's grouping and last-row styling cover them.
     * The DHCP block appears only when the interface has an IPv4 value, and the lease-info row
     * only on boxes with the RENEW_DHCPv4_LEASE feature.
     */
    private fun setDHCPSection(list: ArrayList<ClickableRowItemView>) {
        if (network.intf.ipv4Pack.ipv4.isNotEmpty()) {
            binding.dhcpSection.visibility = View.VISIBLE
            binding.dhcpSection.initView(fwBox, network, list)
        } else {
            binding.dhcpSection.visibility = View.GONE
        }
        if (fwBox.hasFeature("RENEW_DHCPv4_LEASE")) {
            binding.dhcpv4LeaseInfo.visibility = View.VISIBLE
            binding.dhcpv4LeaseInfo.setClickListener {
                DHCPv4LeaseInfoDialog(mContext, network).showFromRight()
            }
            list.add(binding.dhcpv4LeaseInfo)
        } else {
            binding.dhcpv4LeaseInfo.visibility = View.GONE
        }
    }

    private fun updateType() {
        binding.type.setValueText(network.localizedConnectionType)
        // The list always starts with the type row, so it is never empty when last() is called
        // below; rows are added in the order they appear on screen.
        val list = arrayListOf<ClickableRowItemView>(binding.type)
        if (network.isOnVlan) {
            list.add(binding.vlanId)
            // A negative vlanID leaves the row's old text in place here; it is cleared further
            // down.
            if (network.intf.vlanID >= 0) {
                binding.vlanId.setValueText(network.intf.vlanID.toString())
            }
            binding.vlanId.visibility = View.VISIBLE
        } else {
            binding.vlanId.visibility = View.GONE
        }
        when (network.intf.ipAllocation) {
            FWNetworkIPAllocation.dhcp -> {
                binding.pppoeSection.visibility = View.GONE
                binding.staticIpSection.visibility = View.GONE
                // DHCP options stay hidden in bridge mode even when the interface has some.
                if (network.intf.dhcpOptions.isNotEmpty() && !fwBox.isBridgeMode()) {
                    binding.dhcpOptionsSection.visibility = View.VISIBLE
                    binding.dhcpOptionsSection.initView(mContext, network)
                } else {
                    binding.dhcpOptionsSection.visibility = View.GONE
                }
                setDHCPSection(list)
            }

            FWNetworkIPAllocation.pppoe -> {
                binding.pppoeSection.visibility = View.VISIBLE
                binding.pppoeSection.initView(network)
                binding.staticIpSection.visibility = View.GONE
                binding.dhcpOptionsSection.visibility = View.GONE
                setDHCPSection(list)
                // For PPPoE the lease row is hidden after setDHCPSection, which overrides that
                // method's feature-based choice.
                binding.dhcpv4LeaseInfo.visibility = View.GONE
            }

            // Static allocation never calls setDHCPSection, so the list holds only the type row
            // and, on a VLAN, the VLAN row.
            FWNetworkIPAllocation.static -> {
                binding.pppoeSection.visibility = View.GONE
                binding.staticIpSection.visibility = View.VISIBLE
                binding.staticIpSection.initView(mContext, network)
                binding.dhcpSection.visibility = View.GONE
                binding.dhcpv4LeaseInfo.visibility = View.GONE
                binding.dhcpOptionsSection.visibility = View.GONE
            }

            else -> {

            }
        }
        ClickableRowItemListView.makeList(list)
        // The last grouped row gets lastRowValue false and is re-laid-out. For a static WAN
        // without VLAN that is the type row itself.
        list.last().let {
            it.lastRowValue = false
            it.adjustLayout()
        }

        binding.ipv6Edit.setupView(mContext, fwBox, network)
        // ipv6Edit is always set up first and then hidden when the box is in DHCP mode.
        if (fwBox.isDHCPMode()) {
            binding.ipv6Edit.visibility = View.GONE
        }

        // Clears text left from an earlier draw. For example, a redraw after the VLAN was removed
        // (vlanID now -1) would otherwise still show the old ID.
        if (network.intf.vlanID < 0) {
            if (binding.vlanId.valueTextView.text.toString() != "") {
                binding.vlanId.setValueText("")
            }

        }
        binding.advanced.initView(network)

        // The hardware address section is shown only when an address exists and the box is not in
        // bridge mode.
        if (network.hwAddress.isNotEmpty() && !fwBox.isBridgeMode()) {
            binding.hwAddressSection.root.visibility = View.VISIBLE
            binding.hwAddressSection.initView(network)
        } else {
            binding.hwAddressSection.root.visibility = View.GONE
        }

        binding.ethernetPortEdit.initView(
                fwBox.model,
                NetworkConfigUtil.supportWiFi(fwBox),
                fwBox.isBridgeMode(),
                network)


    }

    private fun initPingTest() {
        // A null extraConf falls back to a default FWExtra, so the rows below always have a value
        // to read.
        val extra = network.intf.extraConf ?: FWExtra()

        // With forceState set, the ping-test row is hidden and the enabler becomes the last
        // visible row, which is why lastRowValue flips with it.
        if (extra.forceState) {
            binding.pingTestEnabler.lastRowValue = true
            binding.pingTest.visibility = View.GONE
        } else {
            binding.pingTestEnabler.lastRowValue = false
            binding.pingTest.visibility = View.VISIBLE
        }

        // Shows the inverse of forceState: forceState false displays as enabled.
        binding.pingTestEnabler.setValueText((!extra.forceState).toText())
        binding.pingTestEnabler.adjustLayout()
        binding.pingTest.setClickListener {
            TestTargetsViewDialog(mContext, network).showFromRight()
        }
    }

    private fun updateView() {
        // updateType runs first, so the connection-type rows are in place before the rest of the
        // sections are filled.
        updateType()
        initPingTest()

        binding.igmpEnabler.setValueText(network.enableIGMP.toText())

        // enableEdit is cleared before initView so the port row is drawn read-only; updateType has
        // already called initView once without this.
        binding.ethernetPortEdit.enableEdit = false
        binding.ethernetPortEdit.initView(
                fwBox.model,
                NetworkConfigUtil.supportWiFi(fwBox),
                fwBox.isBridgeMode(),
                network)

        if (!network.hasWifi()) {
            binding.wanWifiView.visibility = View.GONE
            binding.lanWifiView.visibility = View.GONE
        } else {
            // A bridge WAN shows its Wi-Fi on the LAN view and any other WAN on the WAN view;
            // exactly one is visible when the network has Wi-Fi.
            if (network.isBridgeWAN) {
                binding.lanWifiView.visibility = View.VISIBLE
                binding.lanWifiView.initView(fwBox, network)
                binding.wanWifiView.visibility = View.GONE
            } else {
                binding.wanWifiView.visibility = View.VISIBLE
                binding.wanWifiView.initView(fwBox, network)
                binding.lanWifiView.visibility = View.GONE
            }

        }
        binding.name.setValueText(network.intf.name)
        binding.type.setValueText(network.localizedConnectionType)
        // Only made visible outside router mode; in router mode its visibility is left as the
        // layout or an earlier call set it.
        if (!fwBox.isRouterMode) {
            binding.networkDetail.visibility = View.VISIBLE
            binding.networkDetail.setClickListener {
                NetworkDetailDialog(mContext, network, true).showFromRight()
            }
        }

        // IGMP is hidden in bridge mode but never set visible here, so it keeps its layout
        // visibility otherwise.
        if (fwBox.isBridgeMode()) {
            binding.igmpSection.visibility = View.GONE
        }
        if (fwBox.hasFeature("MULTI_WAN_PERF")) {
            network.internetSpeed?.let {
                // Null speeds count as 0; upload null and download 50 shows the section, and both
                // null or 0 hides it.
                if ((it.upload ?: 0) > 0 || (it.download ?: 0) > 0) {
                    binding.internetSpeed.root.visibility = View.VISIBLE
                    binding.internetSpeed.initView(it)
                } else {
                    binding.internetSpeed.root.visibility = View.GONE
                }
            } ?: run {
                binding.internetSpeed.root.visibility = View.GONE
            }
        } else {
            binding.internetSpeed.root.visibility = View.GONE
        }

        // The warning list is rebuilt on each redraw, so replaceAll with an empty list removes a
        // warning shown earlier.
        val warningItems = arrayListOf<WarningBarItem>()
        // Warns when the feature is on, the manager reports no Wi-Fi hardware, and this interface
        // still uses Wi-Fi.
        if (fwBox.hasFeature("wifi") && !FWBoxManager.getInstance().hasWiFiHardware && network.intf.hasWifi()) {
            warningItems.add(WarningBarItem(
                    LocalizationUtil.getString(R.string.nm_warning_wifi_unplug_title),
                    "",
                    R.color.primary_yellow,
                    null,
            ))
        }
        binding.warningBars.replaceAll(warningItems)

        when (network.intf) {
            is FWNetworkBridge -> {
                val bridge = (network.intf as FWNetworkBridge)
                // A bridge on ports 1 and 2 and a bond on ports 2 and 3 overlap, which hides STP;
                // a bridge with a single port hides it too.
                val overlapped = FWNetworkConfig.currentConfig.bondLags.any {
                    it.ethernetPorts.overlaps(bridge.ethernetPorts)
                }
                // STP is only shown for multi-port bridges that share no port with a bond
                binding.stp.visibility = if (!overlapped && bridge.ethernetPorts.size > 1) View.VISIBLE else View.GONE
                binding.stp.initView(bridge)
            }
            else -> {
                binding.stp.visibility = View.GONE
            }
        }

        // Relay settings appear only when the box is in neither router mode nor bridge mode.
        if (!fwBox.isRouterMode && !fwBox.isBridgeMode()) {
            binding.relay.visibility = View.VISIBLE
            binding.relay.initView(fwBox, network)
        } else {
            binding.relay.visibility = View.GONE
        }
        binding.icmp.initView(network)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(WanViewDialog::class.java)
        binding.navbar.initView("", LocalizationUtil.getString(R.string.nm_edit_wan_title), LocalizationUtil.getString(R.string.edit))
        binding.navbar.enableRightClick(true)
        binding.navbar.onlyShowLeftIcon(true)
        binding.navbar.setRightClick {
            // Opens the editor in single-edit mode for this network; the dialog closes later
            // through the mode or config events.
            WanDialog(mContext, network, NetworkConfigMode.singleEdit, editModeCanDelete).show()
        }
        binding.navbar.setLeftClick {
            dismiss()
        }
        // A bridge WAN gets its own title text instead of the default WAN title.
        if (network.isBridgeWAN) {
            binding.navbar.setCenterText(LocalizationUtil.getString(R.string.tagDevice_lan_bridge))
        }


        // The theme is applied before updateView fills the sections.
        setTwoLayerTheme()
        updateView()
    }

    companion object {
        /**
         * Triple-play networks go to their own view dialog; both paths pass false, so editing
         * opened from here cannot delete.
         */
        fun open(context: Context, network: FWWanNetwork) {
            if (network is FWNetworkTriplePlay) {
                TriplePlayViewDialog(context, network, false).showFromRight()
            } else {
                WanViewDialog(context, network, false).showFromRight()
            }
        }
    }
}
