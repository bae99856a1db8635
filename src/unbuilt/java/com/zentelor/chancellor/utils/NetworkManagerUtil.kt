/*
 * Opens the edit or view dialog that fits a network's runtime type, and checks the current
 * FWNetworkConfig to build the red warning banners for the network manager screen.
 * getWarningBarItems reads the shared current config and the FWBoxManager singleton. It walks the
 * networks once to gather per-network conflict messages into separate lists, then appends banners
 * in a fixed order, from box offline down to the IPv6 checks. Two private helpers supply the
 * offline banner and the per-network LAG check. The caller learns through a callback, before the
 * list is returned, whether the warning state should be shown.
 */
package com.zentelor.chancellor.utils

import android.content.Context

import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.adapters.WarningBarItem
import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.common.FWNetworkManagerPullRefreshEvent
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
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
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
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode

import org.greenrobot.eventbus.EventBus

object NetworkManagerUtil {
    /**
     * Branches are tried top to bottom, so the FWLanNetwork test runs before the triple play test.
     * A LAN whose intf is an FWNetworkVPN gets VPNDialog and other LANs get LanDialog. Any subtype
     * matching no branch leaves dialog null, and nothing is shown.
     */
    fun openNetworkDialog(context: Context, network: FWNetwork, mode: NetworkConfigMode) {
        val dialog: AbstractBottomDialog? = when (network) {
            is FWLanNetwork -> if (network.intf is FWNetworkVPN) {
                VPNDialog(context, network, mode)
            } else {
                LanDialog(context, network, mode)
            }

            is FWNetworkTriplePlay -> TriplePlayDialog(context, network, mode)
            is FWWanNetwork -> WanDialog(context, network, mode)
            else -> null
        }

        dialog?.show()
    }

    /**
     * Read-only counterpart of openNetworkDialog with the same type dispatch, but no mode, and the
     * dialog is opened with showFromRight instead of show.
     */
    fun openNetworkViewDialog(context: Context, network: FWNetwork) {
        val dialog: AbstractBottomDialog? = when (network) {
            is FWLanNetwork -> if (network.intf is FWNetworkVPN) {
                VPNViewDialog(context, network)
            } else {
                LanViewDialog(context, network)
            }

            is FWNetworkTriplePlay -> TriplePlayViewDialog(context, network)
            is FWWanNetwork -> WanViewDialog(context, network)
            else -> null
        }

        dialog?.showFromRight()
    }

    /**
     * Returns the banners in the order they are added below. Before returning, it calls callback
     * exactly once on the calling thread with the final displayWarning value.
     */
    fun getWarningBarItems(
        context: Context,
        box: FWBox,
        mode: NetworkConfigMode,
        callback: (warningVisible: Boolean) -> Unit
    ): List<WarningBarItem> {
        val config = FWNetworkConfig.getCurrentConfig()
        // offlineWAN is looked up only while the box is offline; otherwise it stays null and the
        // offline banner falls back to null name, ip and mac.
        val offlineWAN = if (!FWBoxManager.getInstance().boxOffline) {
            null
        } else {
            config.getOfflineWan(box)
        }

        val hasMissingConfigErrors: MutableList<String> = ArrayList()
        // A LinkedHashSet drops repeated interface messages and keeps first-seen order. The other
        // lists keep duplicates, so two networks clashing on wlan0 add the same text twice.
        val hasInterfaceConflictErrors: MutableSet<String> = LinkedHashSet()
        val hasWLANandLANconflictErrors: MutableList<String> = ArrayList()
        val hasWLANandWANconflictErrors: MutableList<String> = ArrayList()
        val hasVLANConflictErrors: MutableList<String> = ArrayList()
        val hasIPSubnetConflict: MutableList<String> = ArrayList()

        val bondLags = config.bondLagsWithName
        // displayWarning starts true and is overwritten only near the end. hasRejectButtonWarning
        // is set by every blocking banner. hasLagConflict collects the per-network LAG check so it
        // is reported once.
        var displayWarning = true
        var hasRejectButtonWarning = false
        var hasLagConflict = false

        // Triple play networks are checked last
        val networks = config.networks.sortedWith(compareBy<FWNetwork> {
            // sortedWith is stable, so only triple play entries move. For example, [TP, LAN1, WAN]
            // becomes [LAN1, WAN, TP].
            if (it is FWNetworkTriplePlay) 1 else 0
        })
        // Each conflict check below is given j + 1, the position after the current network in this
        // sorted list.
        for ((j, network) in networks.withIndex()) {
            // Missing Error
            if (network.hasFieldsNotComplete()) {
                // One "missing fields" line is added per network whose hasFieldsNotComplete is
                // true.
                hasMissingConfigErrors.add(
                    LocalizationUtil.getStringMustache(
                        R.string.nm_edit_miss_error,
                        "src", network.name
                    )
                )
            }

            // VLAN Conflict
            for (anotherNetwork in config.hasVlanIDConflict(network, j + 1)) {
                // One line per network returned by hasVlanIDConflict, naming both networks and the
                // current network's VLAN ID.
                hasVLANConflictErrors.add(
                    LocalizationUtil.getStringMustache(
                        R.string.nm_edit_vlan_conflict_error,
                        "src", network.name, "dest", anotherNetwork.name, "id", network.intf.vlanID
                    )
                )
            }

            // Interface Conflict
            val portConflictErrors: MutableList<PortConflictResult> = ArrayList()
            // Each returned conflicting network is paired with a wrapper of the port that clashed,
            // so LAG information can be attached to the port afterwards.
            for (port in network.ethernetPorts) {
                val conflictNetworks = config.hasEthernetPortConflict(network, port, j + 1)
                portConflictErrors.addAll(conflictNetworks.map { pcr -> PortConflictResult(
                    FWEthernetPortWrap(port), pcr
                ) })
            }

            // Bond data must be on the wrappers before deduplication, because the key below uses
            // the LAG name.
            FWEthernetPort.enrichPortConflictWithBondLags(portConflictErrors, bondLags)

            // Keep one conflict per network and port or LAG
            val keys = HashSet<String>()
            val portConflicts = ArrayList<PortConflictResult>()
            for (casesResult in portConflictErrors) {
                // The key is the conflicting network's name followed by the LAG name for a bonded
                // port, or by the port name otherwise. If eth1 and eth2 are both in lag0 and both
                // clash with Guest, the key "Guestlag0" is produced twice and only the first
                // result is kept.
                if (keys.add(casesResult.cn.name + (
                        casesResult.port.bond?.lagName ?: casesResult.port.port.name)
                )) {
                    portConflicts.add(casesResult)
                }
            }

            for (res in portConflicts) {
                // wlan0 clashes count as WLAN vs LAN for a LAN network, or for a bridge WAN when
                // the config is in bridge mode. Every other wlan0 clash counts as WLAN vs WAN.
                // Both messages use the fixed "num" value "one".
                if (res.port.port == FWEthernetPort.wlan0) {
                    // WLAN0 Interface Conflict
                    if (network is FWLanNetwork || (network.isBridgeWAN && config.bridgeMode)) {
                        hasWLANandLANconflictErrors.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_intf_wlan_conflict_error,
                                "num", "one"
                            )
                        )
                    } else {
                        hasWLANandWANconflictErrors.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_intf_wlan_wan_conflict_error,
                                "num", "one"
                            )
                        )
                    }
                } else {
                    // Actual Interface Conflict
                    if (res.port.bond != null) {
                        // A bonded clash gets a fixed English line rather than a localized one.
                        // Because it goes into the set, identical lines collapse.
                        hasInterfaceConflictErrors.add("Network " + (network as ApplyItem).name + ", " + res.cn.name + " should not be using the same LAG.")
                    } else {
                        hasInterfaceConflictErrors.add(
                            LocalizationUtil.getStringMustache(
                                R.string.nm_edit_intf_conflict_error,
                                "src", network.name,
                                "dest", res.cn.name,
                                "eth", res.port.port.getPortDisplay(config.boxModel)
                            )
                        )
                    }
                }
            }

            // A mismatch in any single network sets hasLagConflict. The result is reported once,
            // as a review error after the loop.
            val hasBondConflict = hasBondConflict(bondLags, network)

            if (hasBondConflict) {
                hasLagConflict = true
            }

            if (config.isBridgeWanButNotSupported(network)) {
                // The text names no network, so the set keeps it once however many networks
                // trigger it.
                hasInterfaceConflictErrors.add("Only one Ethernet Port is supported on a WAN Network.")
            }

            // IP Subnet Conflict
            val res = config.hasSubnetConflict(network, j + 1)
            // The current network and every network it overlaps are each added as "name
            // (address/subnet)". The same network can be added from several pairs; repeats are
            // removed when the message is built.
            if (res.isNotEmpty()) {
                hasIPSubnetConflict.add(network.name + " (" + network.intf.ipv4Pack.IPWithSubnet + ")")
                for (checkNetwork in res) {
                    hasIPSubnetConflict.add(checkNetwork.name + " (" + checkNetwork.checkNetwork.intf.ipv4Pack.IPWithSubnet + ")")
                }
            }
        }
        val multiWanStatus = config.hasMultipleWans()
        val items: MutableList<WarningBarItem> = ArrayList()

        // Box Offline
        if (!mode.isEditMode() && (FWBoxManager.getInstance().boxOffline || FWBoxManager.getInstance().wanState != WanState.Active)) {
            getBoxOfflineWarningBarItem(box, context, offlineWAN)?.let {
                items.add(it)
            }
        }

        // Multi Wan
        if (multiWanStatus) {
            // When there are several WANs and dual WAN is unsupported, the single-WAN message is
            // shown. Otherwise the WAN count is compared with the limit for the box's monitor
            // mode. For example, 3 WAN interfaces against a limit of 2 gives "Only 2 WAN
            // connections are supported".
            val supportedWanCount = config.getSupportedWanCount(box.monitorMode)
            if (!config.supportDualWan()) {
                items.add(
                    WarningBarItem(
                        R.string.nm_multi_wan_title,
                        R.string.nm_multi_wan_message_num_one,
                        R.color.primary_red
                    )
                )
                hasRejectButtonWarning = true
            } else if (config.wanInterfaces.size > supportedWanCount) {
                items.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.nm_multi_wan_title),
                        "Only $supportedWanCount WAN connections are supported. Please remove excess networks.",
                        R.color.primary_red
                    )
                )
                hasRejectButtonWarning = true
            }
        }

        // Exceed Max VLAN
        val vlanNetworksCount = config.networks.count {
            // Only VLAN-tagged networks other than triple play count. With supportedVLAN 4, a
            // fifth such network adds the blocking banner.
            it !is FWNetworkTriplePlay && it.isOnVlan
        }
        if (vlanNetworksCount > config.supportedVLAN) {
            items.add(
                WarningBarItem(
                    title = LocalizationUtil.getString(R.string.nm_max_vlan_title),
                    body = LocalizationUtil.getStringMustache(
                        R.string.nm_max_vlan_message,
                        "num", config.supportedVLAN
                    ),
                    backgroundColor = R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        // VLAN Conflicts
        if (hasVLANConflictErrors.isNotEmpty()) {
            items.add(
                WarningBarItem(
                    title = LocalizationUtil.getString(R.string.nm_conflict_vlan_title),
                    body = hasVLANConflictErrors.joinToString("\n"),
                    backgroundColor = R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        // The LAG mismatch and the bond VLAN messages share one "Network Configuration Conflict"
        // banner, one line each.
        val reviewErrors: MutableList<String> = ArrayList()
        if (hasLagConflict) {
            reviewErrors.add("All Ethernet ports in a LAG must be assigned to the same network.")
            hasRejectButtonWarning = true
        }

        // LAG/Bond VLAN Support Conflict
        if (config.hasBondVlan()) {
            // Without the BOND_VLAN feature, any VLAN on a bond is rejected. With the feature,
            // only VLANs on WAN LAGs are rejected.
            if (!box.hasFeature("BOND_VLAN")) {
                reviewErrors.add("VLANs are not supported on LAGs.")
                hasRejectButtonWarning = true
            } else if (config.hasBondWANVlan()) {
                reviewErrors.add("VLANs are not supported on WAN LAGs.")
                hasRejectButtonWarning = true
            }
        }

        if (reviewErrors.isNotEmpty()) {
            items.add(
                WarningBarItem(
                    title = "Network Configuration Conflict",
                    body = reviewErrors.joinToString("\n"),
                    backgroundColor = R.color.primary_red
                )
            )
        }

        // Interface Conflicts
        if (hasInterfaceConflictErrors.isNotEmpty()) {
            items.add(
                WarningBarItem(
                    title = LocalizationUtil.getString(R.string.nm_conflict_intf_title),
                    body = hasInterfaceConflictErrors.joinToString("\n"),
                    backgroundColor = R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        // WLAN vs LAN Conflict
        if (hasWLANandLANconflictErrors.isNotEmpty()) {
            items.add(
                WarningBarItem(
                    title = LocalizationUtil.getString(R.string.nm_conflict_lan_title),
                    body = hasWLANandLANconflictErrors.joinToString("\n"),
                    backgroundColor = R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        // WLAN vs WAN Conflict
        if (hasWLANandWANconflictErrors.isNotEmpty()) {
            items.add(
                WarningBarItem(
                    title = LocalizationUtil.getString(R.string.nm_conflict_wan_title),
                    body = hasWLANandWANconflictErrors.joinToString("\n"),
                    backgroundColor = R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        // Max Ethernet Port WAN
        if (box.model == "purple" && box.monitorMode == MonitorMode.router) {
            if (config.exceedSupportedEthernetPortWanCount()) {
                items.add(
                    WarningBarItem(
                        LocalizationUtil.getString(R.string.nm_conflict_wan_title),
                        LocalizationUtil.getStringMustache(
                            R.string.nm_edit_intf_eth_wan_conflict_error,
                            "num", LocalizationUtil.getNumberString(config.getSupportedEthernetPortWanCount())
                        ),
                        R.color.primary_red
                    )
                )
                hasRejectButtonWarning = true
            }
        }

        // Missing Error
        if (hasMissingConfigErrors.isNotEmpty()) {
            items.add(
                WarningBarItem(
                    title = LocalizationUtil.getString(R.string.nm_conflict_miss_title),
                    body = hasMissingConfigErrors.joinToString("\n"),
                    backgroundColor = R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        // IP Subnet Conflict
        if (hasIPSubnetConflict.isNotEmpty()) {
            val subnetIssue = hasIPSubnetConflict.distinct().sorted().joinToString(", ")
            val subnetMsg = "The subnets of network $subnetIssue overlapped. Please check your network settings and resolve the conflict."
            items.add(
                WarningBarItem(
                    title = LocalizationUtil.getString(R.string.nm_conflict_subnet_title),
                    body = subnetMsg,
                    backgroundColor = R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        // Missing WAN
        if (!config.hasWan()) {
            // The no-WAN banner blocks whenever the config has no WAN, even when it is the only
            // problem.
            items.add(
                WarningBarItem(
                    R.string.nm_no_wan_title,
                    R.string.nm_no_wan_message,
                    R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        if(config.hasIPV6WanDisableIssue()){
            items.add(
                WarningBarItem(
                    R.string.nm_ipv6_error_title,
                    R.string.nm_ipv6_lan_error,
                    R.color.primary_red
                )
            )
            hasRejectButtonWarning = true
        }

        // The IPv6 type mismatch banner does not set hasRejectButtonWarning. Instead,
        // displayWarning keeps its initial true, so this issue alone forces the callback to true.
        // In every other case, the callback mirrors whether any blocking banner was added.
        if (config.hasIPV6TypeNotMatchIssue()) {
            items.add(
                WarningBarItem(
                    R.string.nm_ipv6_error_title,
                    R.string.nm_ipv6_interface_type_error2,
                    R.color.primary_red
                )
            )
        } else {
            displayWarning = hasRejectButtonWarning
        }
        callback(displayWarning)

        return items
    }

    /**
     * Checks run in priority order: the box Wi-Fi warning first, then the WAN connectivity states,
     * then the device's own network, and finally the offline details. The first match is returned,
     * or null if none applies.
     */
    private fun getBoxOfflineWarningBarItem(
        box: FWBox,
        context: Context,
        offlineWAN: FWWanNetwork?
    ): WarningBarItem? {
        // WiFi Box Connectivity

        if (box.hasFeature("wifi")) {
            val wifiWarning =
                BoxHomeUtil.getBoxWifiOfflineWarningBarItem(context, box, "networkmanager")
            // A null result from BoxHomeUtil means no Wi-Fi issue, so the remaining checks
            // continue.
            if (wifiWarning != null) {
                return wifiWarning
            }
        }

        // Wan Connectivity
        if (box.hasFeature("WAN_CONNECTIVITY")) {
            // On boxes with WAN_CONNECTIVITY, an Active state returns at once and skips the MAC
            // lookup and the offline details. WAN states not tested here fall through to the later
            // steps.
            if (FWBoxManager.getInstance().wanState == WanState.Active) return null
            if (FWBoxManager.getInstance().wanState == WanState.WanDownAndLostInternet) {
                return WarningBarItem(
                    R.string.main_lost_internet_warning_title,
                    R.string.main_lost_internet_warning_message,
                    R.color.primary_red
                )
            }
            if (FWBoxManager.getInstance().wanState == WanState.Unreachable) {
                return WarningBarItem(
                    title = "Zentelor box is unreachable",
                    body = "Move closer to Zentelor and try refresh. If it still doesn't work, reboot the Zentelor Box.",
                    backgroundColor = R.color.primary_red,
                    function = { button1, button2 ->
                        button1.text = ""
                        button2.text = LocalizationUtil.getString(R.string.refresh)
                        button2.setOnClickListener {
                            EventBus.getDefault().post(FWNetworkManagerPullRefreshEvent())
                        }
                    }
                )
            }
        }

        // Last Connection Loss
        var hwAddress = offlineWAN?.hwAddress
        // If the offline WAN has no hwAddress but has Ethernet ports, the address of the nicStates
        // entry whose key equals the first port's name is used instead. When offlineWAN is null,
        // both tests fail and hwAddress stays null.
        if (hwAddress.isNullOrEmpty() && !offlineWAN?.ethernetPorts.isNullOrEmpty()) {
            val ethPorts = offlineWAN?.ethernetPorts
            box.nicStates?.forEach { (port, state) ->
                if (port == ethPorts?.get(0)?.name) {
                    hwAddress = state?.address
                }
            }
        }

        // When the phone itself reports no network, no banner is produced, even if the box is
        // offline.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return null
        }

        // Offline WAN details
        if (!box.hasFeature("WAN_CONNECTIVITY") && FWBoxManager.getInstance().boxOffline) {
            // This banner is only for boxes without WAN_CONNECTIVITY that are offline. Name, IPv4
            // and MAC are passed as they are and may be null.
            return WarningBarItem(
                LocalizationUtil.getString(R.string.nm_warning_offline_title),
                LocalizationUtil.getStringMustache(
                    R.string.nm_warning_offline_subtitle,
                    "name", offlineWAN?.name,
                    "ip", offlineWAN?.intf?.ipv4Pack?.ipv4,
                    "mac", hwAddress
                ),
                R.color.primary_red
            )
        }

        return null
    }

    /**
     * Wraps the network's ports, attaches the bond and possible-bond data from bondLags, then
     * splits the wrappers into groups. With eth1 in lag0 and eth3 standalone, both groups are
     * non-empty and the result is true. A network with no Ethernet ports gets empty groups and
     * returns false.
     */
    private fun hasBondConflict(bondLags: MutableList<FWNetworkBridge>, network: FWNetwork): Boolean {
        val ethPortSet = network.ethernetPorts.map{ ethPort -> FWEthernetPortWrap(ethPort) }.toSet()
        FWEthernetPort.enrichWithBondLags(ethPortSet, bondLags)

        val networkBonds = ethPortSet.filter { epw -> epw.bond != null }
        val nonBonds = ethPortSet.filter { epw -> epw.bond == null }
        val possibleBonds = ethPortSet.filter { epw -> epw.possibleBond != null }

        // Conflict when only some ports are in a LAG, or none is but some could be
        return (networkBonds.any() && nonBonds.any()) || (!networkBonds.any() && possibleBonds.any())
    }
}
