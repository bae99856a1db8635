/*
 * Builds the red warning banners for a network configuration and opens the edit or view dialog
 * that matches a network's type. getWarningBarItems walks the networks once, gathering messages
 * into separate category lists. It then runs checks across the whole configuration and adds one
 * WarningBarItem per non-empty category, in a fixed order. Box-state banners come first and depend
 * on the shared FWBoxManager.instance flags boxOffline and wanState. The two dialog openers check
 * the network's subclass, and a LAN network with a VPN interface is routed to the VPN dialogs.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import android.content.Context
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkManagerPullRefreshEvent
import com.zentelor.chancellor.common.FWUpdateNetworkManagerBanner
import com.zentelor.chancellor.data.PortConflictResult
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.dialogs.network.DiagnosticsDialog
import com.zentelor.chancellor.dialogs.network.LanDialog
import com.zentelor.chancellor.dialogs.network.LanViewDialog
import com.zentelor.chancellor.dialogs.network.TriplePlayDialog
import com.zentelor.chancellor.dialogs.network.TriplePlayViewDialog
import com.zentelor.chancellor.dialogs.network.VPNDialog
import com.zentelor.chancellor.dialogs.network.VPNViewDialog
import com.zentelor.chancellor.dialogs.network.WanDialog
import com.zentelor.chancellor.dialogs.network.WanViewDialog
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.enums.WanState
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.BoxHomeUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.WarningBarItem
import org.greenrobot.eventbus.EventBus

object NetworkManagerUtil {

    /**
     * Returns the banners together with a flag. hasWarning is set by every error banner below but
     * not by the box-offline banner, so a result can hold items while hasWarning stays false.
     */
    fun getWarningBarItems(
        context: Context,
        box: FWBox,
        config: FWNetworkConfig,
        mode: NetworkConfigMode
    ): WarningItemsResult {
        var hasWarning = false
        val warningItems = arrayListOf<WarningBarItem>()
        val missingErrors = arrayListOf<String>()
        // A linked set keeps insertion order and drops repeated text. For example, the same
        // bridge-WAN message added for several networks appears only once.
        val intfConflicts = linkedSetOf<String>()
        val lanConflicts = arrayListOf<String>()
        val wanConflicts = arrayListOf<String>()
        val vlanConflicts = arrayListOf<String>()
        val subnetConflicts = arrayListOf<String>()

        // The WAN model is looked up only while the box is offline; it is used solely to fill the
        // name, IP and MAC of the offline banner.
        val networkModel = if (FWBoxManager.instance.boxOffline) config.getOfflineWan(box) else null

        var bondConflict = false
        val bondLags = config.bondLagsWithName
        // sortedBy on a Boolean puts false before true and is stable, so triple-play networks move
        // to the end with the rest in their original order. i + 1 below is the 1-based position in
        // this sorted list, not in config.networks.
        val networks = config.networks.sortedBy { it is FWNetworkTriplePlay }
        networks.forEachIndexed { i, aNetwork ->
            if (aNetwork.hasFieldsNotComplete()) {
                missingErrors.add(LocalizationUtil.getStringMustache(R.string.nm_edit_miss_error, *arrayOf("src", aNetwork.name2)))
            }

            val vlanError = config.hasVlanIDConflict(aNetwork, i + 1)
            vlanError.forEach { conflict ->
                val msg = LocalizationUtil.getStringMustache(
                    R.string.nm_edit_vlan_conflict_error,
                    arrayOf(
                        "src", aNetwork.name2,
                        "dest", conflict.name,
                        "id", aNetwork.intf.vlanID
                    )
                )
                vlanConflicts.add(msg)
            }
            // Collects every port-level conflict of this network, pairing each port with each
            // conflicting network returned for it.
            val allPortConflicts = arrayListOf<PortConflictResult>()
            aNetwork.ethernetPorts.forEach { port ->
                val portCon = config.hasEthernetPortConflict(aNetwork, port, i + 1).map { PortConflictResult(FWEthernetPortWrap(port), it) }
                allPortConflicts.addAll(portCon)
            }
            // LAG data must be attached before the dedup step below, because the dedup key reads
            // port.bond.
            FWEthernetPort.enrichPortConflictWithBondLags(allPortConflicts, bondLags)
            val usedCnPort = hashSetOf<String>()
            val portConflicts = arrayListOf<PortConflictResult>()
            allPortConflicts.forEach { pc ->
                if (usedCnPort.add(pc.cn.name + (pc.port.bond?.lagName ?: pc.port.port.name))) {
                    portConflicts.add(pc)
                }
            }
            portConflicts.forEach { portConflict ->
                if (portConflict.port.port == FWEthernetPort.wlan0) {
                    // && binds tighter than ||, so this means a LAN network, or a bridge WAN while
                    // the config is in bridge mode.
                    if (aNetwork is FWLanNetwork || aNetwork.isBridgeWAN && config.bridgeMode) {
                        lanConflicts.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_intf_wlan_conflict_error,
                                arrayOf(
                                    "num", "one"
                                )
                            )
                        )
                    } else {
                        wanConflicts.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_intf_wlan_wan_conflict_error,
                                arrayOf(
                                    "num", "one"
                                )
                            )
                        )
                    }
                } else {
                    // LAG conflicts use a hard-coded English sentence; plain port conflicts use
                    // the localized text with the port name as shown for this box model.
                    portConflict.port.bond?.let {
                        intfConflicts.add("Network ${aNetwork.name2}, ${portConflict.cn.name} should not be using the same LAG.")
                    } ?: run {
                        intfConflicts.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_intf_conflict_error,
                                arrayOf(
                                    "src", aNetwork.name2,
                                    "dest", portConflict.cn.name,
                                    "eth", portConflict.port.port.getPortDisplay(config.boxModel)
                                )
                            )
                        )
                    }
                }
            }

            // The flag stays set once any network trips it and yields one combined message after
            // the loop.
            if (hasBondConflict(bondLags, aNetwork)) {
                bondConflict = true
            }

            // The same localized message can be added for several networks; the set keeps one
            // copy.
            if (config.isBridgeWanButNotSupported(box.isBridgeMode(), aNetwork)) {
                val msg = LocalizationUtil.getString(R.string.nm_edit_wan_eth_num_error)
                intfConflicts.add(msg)
            }

            val subnetConfs = config.hasSubnetConflict(aNetwork, i + 1)
            subnetConfs.forEach {
                subnetConflicts.add(aNetwork.name2 + " (" + aNetwork.intf.ipv4Pack.ipWithSubnet + ")")
                subnetConflicts.add("${it.name} (${it.checkNetwork.intf.ipv4Pack.ipWithSubnet})")
            }
        }

        val multiWan = config.hasMultipleWans()

        // Box-state banners appear only outside edit mode, and only when the box is offline or its
        // WAN is not Active.
        if (!mode.isEditMode()) {
            if (FWBoxManager.instance.boxOffline || FWBoxManager.instance.wanState != WanState.Active) {
                val boxOfflineWarningBarItem = getBoxOfflineWarningBarItem(box, context, networkModel)
                if (boxOfflineWarningBarItem != null) {
                    warningItems.add(boxOfflineWarningBarItem)
                }
            }
        }

        // Without dual-WAN support, any multi-WAN config gets a fixed message. Otherwise only the
        // excess is flagged: with maxWanCount 2 and three WAN interfaces the text reads "Only 2
        // WAN connections are supported...".
        if (multiWan) {
            val maxWanCount = config.getSupportedWanCount(box.monitorMode)
            if (!config.supportDualWan()) {
                hasWarning = true
                warningItems.add(WarningBarItem(R.string.nm_multi_wan_title, R.string.nm_multi_wan_message_num_one, R.color.primary_red))
            } else if (config.wanInterfaces.size > maxWanCount) {
                hasWarning = true
                warningItems.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.nm_multi_wan_title),
                        "Only $maxWanCount WAN connections are supported. Please remove excess networks.",
                        R.color.primary_red
                    )
                )
            }
        }
        // This WAN-on-Ethernet limit is checked only for the "purple" and "pse" models in router
        // mode.
        if (setOf("purple", "pse").contains(box.model) && box.monitorMode == MonitorMode.router) {
            if (config.exceedSupportedEthernetPortWanCount()) {
                hasWarning = true
                val msg = LocalizationUtil.getStringMustache(
                    R.string.nm_edit_intf_eth_wan_conflict_error,
                    arrayOf(
                        "num", LocalizationUtil.getNumberString(
                            config.supportedEthernetPortWanCount
                        )
                    )
                )
                warningItems.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.nm_conflict_wan_title),
                        msg,
                        R.color.primary_red
                    )
                )
            }
        }
        // Wi-Fi used as both WAN and LAN is flagged only on boxes reporting supportWifiSD.
        if (box.supportWifiSD && config.wanWifiPhy != null && config.lanWifiPhy != null) {
            hasWarning = true
            val msg = LocalizationUtil.getString(R.string.nm_edit_intf_wlan_all_conflict_error_one_lan_wan)
            warningItems.add(
                WarningBarItem(
                    LocalizationUtil.getString(R.string.nm_edit_error_wifi_title),
                    msg,
                    R.color.primary_red
                )
            )
        }
        // Triple-play networks are left out of the VLAN count. With supportedVLAN 4, five VLAN
        // networks raise the warning and four do not.
        if (networks.count { network -> network !is FWNetworkTriplePlay && network.isOnVlan } > config.supportedVLAN) {
            hasWarning = true
            val msg = LocalizationUtil.getStringMustache(
                R.string.nm_max_vlan_message,
                arrayOf("num", config.supportedVLAN)
            )
            warningItems.add(WarningBarItem(LocalizationUtil.getString(R.string.nm_max_vlan_title), msg, R.color.primary_red))
        }
        if (vlanConflicts.isNotEmpty()) {
            hasWarning = true
            val msg = vlanConflicts.joinToString("\n")
            warningItems.add(WarningBarItem(LocalizationUtil.getString(R.string.nm_conflict_vlan_title), msg, R.color.primary_red))
        }

        // LAG-related findings share one banner with a hard-coded title, one message per line.
        val victorWarnings = arrayListOf<String>()

        if (bondConflict) {
            hasWarning = true;
            victorWarnings.add("All Ethernet ports in a LAG must be assigned to the same network.")
        }
        // Without the BOND_VLAN feature any VLAN on a LAG is flagged; with it, only a VLAN on a
        // WAN LAG is flagged.
        if (config.hasBondVlan()) {
            if (!box.hasFeature("BOND_VLAN")) {
                hasWarning = true;
                victorWarnings.add("VLANs are not supported on LAGs.")
            } else if (config.hasBondWANVlan()) {
                hasWarning = true;
                victorWarnings.add("VLANs are not supported on WAN LAGs.")
            }
        }

        if(victorWarnings.isNotEmpty()) {
            val msg = victorWarnings.joinToString("\n")
            warningItems.add(WarningBarItem("Network Configuration Conflict", msg, R.color.primary_red))
        }

        if (intfConflicts.isNotEmpty()) {
            hasWarning = true
            val msg = intfConflicts.joinToString("\n")
            warningItems.add(WarningBarItem(LocalizationUtil.getString(R.string.nm_conflict_intf_title), msg, R.color.primary_red))
        }
        if (lanConflicts.isNotEmpty()) {
            hasWarning = true
            val msg = lanConflicts.joinToString("\n")
            warningItems.add(WarningBarItem(LocalizationUtil.getString(R.string.nm_conflict_lan_title), msg, R.color.primary_red))
        }
        if (wanConflicts.isNotEmpty()) {
            hasWarning = true
            val msg = wanConflicts.joinToString("\n")
            warningItems.add(WarningBarItem(LocalizationUtil.getString(R.string.nm_conflict_wan_title), msg, R.color.primary_red))
        }
        if (missingErrors.isNotEmpty()) {
            hasWarning = true
            val msg = missingErrors.joinToString("\n")
            warningItems.add(WarningBarItem(LocalizationUtil.getString(R.string.nm_conflict_miss_title), msg, R.color.primary_red))
        }
        if (subnetConflicts.isNotEmpty()) {
            hasWarning = true
            // The list is deduplicated and sorted alphabetically so both sides of each overlap are
            // named once.
            val msg =
                "The subnets of network ${subnetConflicts.distinct().sorted().joinToString(", ")} overlapped. Please check your network settings and resolve the conflict."
            warningItems.add(WarningBarItem(LocalizationUtil.getString(R.string.nm_conflict_subnet_title), msg, R.color.primary_red))
        }

        // This check reads the config directly and does not depend on the per-network loop.
        if (!config.hasWan()) {
            hasWarning = true
            warningItems.add(WarningBarItem(R.string.nm_no_wan_title, R.string.nm_no_wan_message, R.color.primary_red))
        }

        if (config.hasIPV6WanDisableIssue()) {
            hasWarning = true
            warningItems.add(WarningBarItem(R.string.nm_ipv6_error_title, R.string.nm_ipv6_lan_error, R.color.primary_red))
        }
        if (config.hasIPV6TypeNotMatchIssue()) {
            hasWarning = true
            warningItems.add(WarningBarItem(R.string.nm_ipv6_error_title, R.string.nm_ipv6_interface_type_error2, R.color.primary_red))
        }

        // Items keep the order they were added: box state, multi-WAN, Ethernet WAN limit, Wi-Fi,
        // VLAN count, VLAN, LAG, interface, LAN, WAN, missing fields, subnet, no WAN, then the
        // IPv6 checks.
        return WarningItemsResult(warningItems, hasWarning)
    }

    /**
     * Returns the first banner that applies, in this order: the Wi-Fi offline item, nothing if the
     * WAN is Active, lost internet, unreachable, then the generic offline banner. It returns null
     * when none of these apply. The caller may reach it with the WAN Active but the box offline;
     * in that case only the Wi-Fi item can be returned.
     */
    private fun getBoxOfflineWarningBarItem(
        box: FWBox,
        context: Context,
        networkModel: FWWanNetwork?
    ): WarningBarItem? {
        if (box.hasFeature("wifi")) {
            val boxWifiOfflineWarningBarItem = BoxHomeUtil.getBoxWifiOfflineWarningBarItem(
                context,
                box,
                "networkmanager",
                {
                    // Tapping the Wi-Fi banner action posts a banner-update event for this box's
                    // gid on the default EventBus.
                    EventBus.getDefault().post(FWUpdateNetworkManagerBanner(box.gid))
                }
            )
            if (boxWifiOfflineWarningBarItem != null) {
                return boxWifiOfflineWarningBarItem
            }
        }
        // Once the Wi-Fi case is passed, an Active WAN means no banner even if boxOffline is set.
        if (FWBoxManager.instance.wanState == WanState.Active) {
            return null
        }
        if (FWBoxManager.instance.wanState.isWanDownAndLostInternet()) {
            // WAN down
            var boxOfflineWarningBarItem = WarningBarItem(
                LocalizationUtil.getString(R.string.main_lost_internet_warning_title),
                LocalizationUtil.getString(R.string.main_lost_internet_warning_message),
                R.color.primary_red,
                null,
                action@{ btnLeft: TextView, btnRight: TextView, item: WarningBarItem ->
                    btnLeft.text = ""
                    // The left button is blanked and only the right one is labelled; taps log the
                    // banner title and button text through AnalyticsHelper before opening the
                    // dialog.
                    btnRight.text = "Diagnostics"
                    btnRight.setSafeOnClickListener {
                        AnalyticsHelper.recordBannerClickAction(item.title.toString(), btnRight.text.toString())
                        DiagnosticsDialog(context)
                            .showFromRight()
                    }
                }
            )
            return boxOfflineWarningBarItem
        }
        if (FWBoxManager.instance.wanState == WanState.Unreachable) {
            var boxOfflineWarningBarItem = WarningBarItem(
                "Zentelor box is unreachable",
                "Move closer to Zentelor and try refresh. If it still doesn't work, reboot the Zentelor Box.",
                R.color.primary_red,
                null,
                action@{ btnLeft: TextView, btnRight: TextView, item: WarningBarItem ->
                    btnLeft.text = ""
                    btnRight.text = LocalizationUtil.getString(R.string.refresh)
                    btnRight.setSafeOnClickListener {
                        AnalyticsHelper.recordBannerClickAction(item.title.toString(), btnRight.text.toString())
                        // Refresh does not reload here; it posts a pull-refresh event for whatever
                        // listens on the default EventBus.
                        EventBus.getDefault().post(FWNetworkManagerPullRefreshEvent())
                    }
                }
            )
            return boxOfflineWarningBarItem
        }

        // Other errors
        var mac: String? = networkModel?.hwAddress
        // When the WAN has no hardware address, the MAC is taken from the NIC state whose port
        // name equals the WAN's first Ethernet port. If no name matches, mac stays null or empty.
        if (networkModel != null && mac.isNullOrEmpty()) {
            // get mac from the NIC state of the first ethernet port
            val ethernetPorts = networkModel.ethernetPorts
            if (ethernetPorts.isNotEmpty()) {
                val nicStates = box.nicStates
                if (nicStates != null) {
                    for ((portName, nicState) in nicStates) {
                        if (portName == ethernetPorts[0].name) {
                            mac = nicState.address
                        }
                    }
                }
            }
        }
        // The generic banner needs three things: the phone has a network, the box lacks the
        // multiple_network_interfaces feature, and the box is flagged offline.
        if (NetworkUtil.isNetworkAvailable(context)
            && !box.hasFeature("multiple_network_interfaces") && FWBoxManager.instance.boxOffline
        ) {
            // With no WAN model, the name and ip values passed to the template are null.
            val msg = LocalizationUtil.getStringMustache(
                R.string.nm_warning_offline_subtitle,
                arrayOf(
                    "name", networkModel?.let { it.name2 },
                    "ip", networkModel?.let { it.intf?.ipv4Pack?.ipv4 },
                    "mac", mac
                )
            )
            return WarningBarItem(
                LocalizationUtil.getString(R.string.nm_warning_offline_title),
                msg,
                R.color.primary_red
            )
        }
        return null
    }

    /**
     * Reports a conflict when this network's ports would split a LAG. For example, eth1 in bond0
     * together with eth2 outside any LAG returns true. Ports that all sit in LAGs, or an empty
     * port list, return false. The second rule catches ports that are all outside a LAG while some
     * could belong to one.
     */
    private fun hasBondConflict(bondLags: List<FWNetworkBridge>, aNetwork: FWNetwork): Boolean {
        // Get unique ports that is going to be assigned
        val selectedPorts = aNetwork.ethernetPorts.map { port -> FWEthernetPortWrap(port) }.toSet()
        // Enrich all ports with bond and possibleBond
        FWEthernetPort.enrichWithBondLags(selectedPorts, bondLags)
        // Some selected ports are in a LAG while others are not
        if (!(selectedPorts.none { port -> port.bond == null } || selectedPorts.none { port -> port.bond != null })) {
            return true;
        }
        // No selected port is in a LAG, but some of them could belong to one
        if (selectedPorts.none { port -> port.bond != null } && selectedPorts.any { port -> port.possibleBond != null }) {
            return true
        }
        return false
    }

    /**
     * Opens the editable dialog in the given mode. LAN networks are checked first, and those whose
     * interface is FWNetworkVPN get the VPN dialog; any other FWNetwork type opens nothing.
     */
    fun openNetworkDialog(context: Context, network: FWNetwork, mode: NetworkConfigMode) {
        when {
            network is FWLanNetwork -> {
                when (network.intf) {
                    is FWNetworkVPN -> {
                        VPNDialog(context, network, mode).show()
                    }

                    else -> {
                        LanDialog(context, network, mode).show()
                    }
                }
            }

            network is FWNetworkTriplePlay -> {
                TriplePlayDialog(context, network, mode).show()
            }

            network is FWWanNetwork -> {
                WanDialog(context, network, mode).show()
            }

            else -> {
                // not supported
            }
        }
    }

    /**
     * Same type dispatch as openNetworkDialog, but opens read-only view dialogs that slide in from
     * the right and take no mode.
     */
    fun openNetworkViewDialog(context: Context, network: FWNetwork) {
        when {
            network is FWLanNetwork -> {
                when (network.intf) {
                    is FWNetworkVPN -> {
                        VPNViewDialog(context, network).showFromRight()
                    }

                    else -> {
                        LanViewDialog(context, network).showFromRight()
                    }
                }
            }

            network is FWNetworkTriplePlay -> {
                TriplePlayViewDialog(context, network).showFromRight()
            }

            network is FWWanNetwork -> {
                WanViewDialog(context, network).showFromRight()
            }

            else -> {
                // not supported
            }
        }
    }
}
