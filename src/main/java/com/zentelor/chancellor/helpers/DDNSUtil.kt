/*
 * Lists the WAN interfaces and addresses that a DDNS policy can bind to, finds the entry the box's
 * saved policy points at, and checks whether that choice is supported. When the saved WAN UUID
 * matches no interface in the current config, buildPolicyCommand clears the WAN fields in the
 * box's policy and returns a command for the ddns section; otherwise it returns null.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.enums.IPAddressType
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand

object DDNSUtil {

    fun getSelectedItem(
        box: FWBox,
        networkConfig: FWNetworkConfig
    ): IWanInterfaceItem? {
        val ddns = box.mPolicy.ddns
        val ipAddressType = ddns?.ipAddressType ?: IPAddressType.BOTH
        val items = getSelectItems(ipAddressType, networkConfig)
        if (items.isEmpty()) return null
        // Returns null when there is no ddns policy; otherwise an item key must equal the saved
        // wanUUID and wanIP joined with no separator.
        return ddns?.let { p -> items.firstOrNull { it.key == "${p.wanUUID}${p.wanIP}" } }
    }

    fun getSelectItems(
        ipAddressType: IPAddressType,
        networkConfig: FWNetworkConfig
    ): List<IWanInterfaceItem> {
        val items = mutableListOf<IWanInterfaceItem>()

        for (network in networkConfig.wanInterfaces) {
            // For IP6, each WAN gives a single entry with no per-address sub-entries.
            if (ipAddressType == IPAddressType.IP6) {
                items.add(
                    WanInterfaceItem(
                        network,
                        network.localizedConnectionType,
                        ""
                    )
                )
                continue
            }
            // A static WAN with extra addresses expands into its own entry plus one sub-entry for
            // the primary IPv4 and one for each additional IP, so two additional IPs give four
            // entries.
            if (network.intf.ipAllocation == FWNetworkIPAllocation.static && network.intf.ipv4Pack.additionalIPs.isNotEmpty()) {
                items.add(
                    WanInterfaceItem(
                        network,
                        network.localizedConnectionType,
                        ""
                    )
                )
                val ipv4 = network.intf.ipv4Pack.ipv4
                items.add(
                    WanInterfaceSubItem(
                        network,
                        ipv4,
                        ipv4
                    )
                )
                for (s in network.intf.ipv4Pack.additionalIPs) {
                    items.add(
                        WanInterfaceSubItem(
                            network,
                            s,
                            s
                        )
                    )
                }
            } else {
                items.add(
                    WanInterfaceItem(
                        network,
                        network.localizedConnectionType,
                        ""
                    )
                )
            }
        }

        // Sorts in plain string order on the lowercased name2 followed by ip, so addresses compare
        // as text, not numerically.
        return items.sortedBy { i ->
            i.network.name2.lowercase() + i.ip
        }
    }

    fun shouldSupportMultiDDNSIP(box: FWBox): Boolean {
        if (!box.hasFeature("DDNS_SELECT_INTERFACE")) return false
        return if (!box.isRouterMode) false else true
    }

    /**
     * Falls back to automatic WAN selection when the configured WAN no longer exists.
     */
    fun buildPolicyCommand(
        box: FWBox,
        networkConfig: FWNetworkConfig
    ): FWCommand? {
        if (!box.hasFeature("DDNS_SELECT_INTERFACE")) return null
        val wanUUID = box.mPolicy.ddns?.wanUUID
        if (!wanUUID.isNullOrEmpty()) {
            // The find predicate ignores its element, so this is null exactly when no interface
            // key equals wanUUID, including when there are no interfaces.
            if (networkConfig.wanInterfaces.find { networkConfig.wanInterfaces.any { it.key == wanUUID } } == null) {
                // The policy is changed in place before the command is built, so the command
                // carries the cleared WAN fields.
                setAutomaticWan(box)
                return FWBoxApi.buildBoxPolicyCommandWithKey(box, box.mPolicy, "ddns")
            }
        }
        return null
    }

    private fun setAutomaticWan(box: FWBox) {
        val ddns = box.mPolicy.ddns
        ddns?.let {
            it.wanUUID = ""
        }
        box.mPolicy.ddns?.wanIP = ""
    }
}
