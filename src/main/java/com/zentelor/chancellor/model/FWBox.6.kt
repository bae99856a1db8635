package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.sort
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.orhanobut.logger.Logger
import org.json.JSONObject

/**
 * Box state parsed from raw; the legacy getters below assume `network`/`secondaryNetwork` or
 * `networkConfig` are set for the matching feature path, else `!!` throws.
 */
data class FWBox(
    var raw: JSONObject,
    var boxName: String
) : IFWData {
    var deviceVersion: Double = 0.0
    private var osUptime: String? = null
    private var model: String? = null
    private val mHosts = FWHosts()
    private var network: FWNetwork? = null
    private var secondaryNetwork: FWNetwork? = null
    private val mPolicy = FWBoxPolicy()
    private var vpnServerProfiles: List<VPNServerProfile> = emptyList()
    private val tags = mutableMapOf<String, FWTag>()
    fun initCurrentNetworkConfig() {
        networkConfig?.let {
            Logger.v("initCurrentNetworkConfig: $boxName")
            // Only runs when a config exists; otherwise the shared `currentConfig` is left
            // unchanged.
            val loaded = FWNetworkConfig.load(
                networkConfig!!.toJSON(this),
                networkProfiles,
                mPolicy,
                model,
                monitorMode
            )

            // Replaces the shared config; `boxVersion` must be stamped after assignment because
            // `load` produces a fresh object.
            FWNetworkConfig.currentConfig = loaded
            FWNetworkConfig.currentConfig.boxVersion = deviceVersion
        }
    }



    fun getUptimeDisplay(): String {
        // A null or non-numeric uptime yields an empty string rather than an exception.
        return osUptime?.let {
            try {
                HumanReadbilityUtil.formatSecondsDuration(it.toDouble(), 3)
            } catch (e: Exception) {
                ""
            }
        }?: ""
    }

    private var networkConfig: FWNetworkConfig? = null

    private var wgPeers: List<FWPolicyWireguardPeer> = emptyList()

    private val networkProfiles = mutableListOf<NetworkProfile>()

    private var monitorMode: MonitorMode? = null

    /**
     * Order is LAN (non-OpenVPN), then WAN, then OpenVPN, so OpenVPN subnets always come last.
     */
    val allMonitoredSubNets2: List<FWIPV4Pack>
        get() {
            val subnets = mutableListOf<FWIPV4Pack>()
            if (hasFeature("multiple_network_interfaces")) {
                // Requires `networkConfig` to be loaded when the feature is on.
                networkConfig!!.lanInterfaces
                    .filterNot { it.intf is FWNetworkOpenVPN}
                    .let {
                        subnets.addAll(it.map { intf ->
                            intf.intf.ipv4Pack
                        })
                    }
                if (isSimpleMode() || isDHCPMode()) {
                    // WAN subnets count only in simple or DHCP mode, and only when they have an
                    // IPv4 address.
                    networkConfig!!.wanInterfaces.filter { it.intf.ipv4Pack.ipv4.isNotEmpty() }.let {
                        subnets.addAll(it.map { intf ->
                            intf.intf.ipv4Pack
                        })
                    }
                }

                if (isOpenVPNVisible()) {
                    networkConfig?.lanInterfaces?.filter {it.intf is FWNetworkOpenVPN }?.let {
                        subnets.addAll(it.map { intf ->
                            intf.intf.ipv4Pack
                        })
                    }
                }
            } else {

                // Legacy path; throws if either network was never set.
                subnets.add(network!!.iPV4Pack)
                subnets.add(secondaryNetwork!!.iPV4Pack)
                if (isOpenVPNVisible()) {
                    subnets.add(mPolicy.mVpn.iPV4Pack)
                }
                if (hasFeature("wireguard")) {
                    mPolicy.wireguard?.ipv4Pack?.let {
                        subnets.add(it)
                    }
                }
            }
            return subnets
        }

    /**
     * Maps a display key to "ip/prefix"; interfaces with an empty value are dropped.
     */
    val allMonitoredInfos: Map<String, String>
        get() {
            val subnets = mutableMapOf<String, String>()

            if (hasFeature("multiple_network_interfaces")) {
                val subnetsWithKey = mutableListOf<com.zentelor.chancellor.data.networkconfig.FWNetwork>()
                networkConfig!!.lanInterfaces
                    .filter { !(it.intf is FWNetworkOpenVPN) || (isOpenVPNVisible() && it.intf is FWNetworkOpenVPN) }.let {
                        subnetsWithKey.addAll(it)
                    }
                if (isSimpleMode() || isDHCPMode()) {
                    networkConfig!!.wanInterfaces.let {
                        subnetsWithKey.addAll(it)
                    }
                }

                if (subnetsWithKey.size > 1) {
                    // Entries sharing a name overwrite each other, so the last one after sorting
                    // wins.
                    subnetsWithKey.sortBy { it.name }
                }
                subnetsWithKey.forEach {
                    it.intf.ipv4Pack.iPWithSubnet.takeIf { str -> str.isNotEmpty() }?.let { ipWithSubnet ->
                        subnets[it.name] = ipWithSubnet
                    }
                }

            } else {

                subnets["PrimaryNetwork"] = network!!.iPV4Pack.iPWithSubnet
                subnets["SecondaryNetwork"] = secondaryNetwork!!.iPV4Pack.iPWithSubnet

                if (isOpenVPNVisible()) {
                    // OpenVPN and WireGuard report the first address of their range, not the
                    // network address.
                    subnets["OpenVPN"] = mPolicy.mVpn.iPV4Pack.firstIPWithSubnet
                }

                if (hasFeature("wireguard")) {
                    mPolicy.wireguard?.ipv4Pack?.firstIPWithSubnet?.let {
                        subnets["WireGuard"] = it
                    }
                }
            }
            return subnets
        }


    val hosts: List<FWHosts.FWHost>
        get() {
            val hosts = mutableListOf<FWHosts.FWHost>()
            mHosts.hostList.forEach {
                // The box's own LAN/WAN entries are hidden from the normal list.
                if (!(setOf("zentelor_lan", "zentelor_wan").contains(it.type))) {
                    hosts.add(it)
                }
            }
            if (isRouterMode()) {
                val lanHosts = mHosts.hostList.filter { it.type == "zentelor_lan" }
                // Append the box's own LAN host, preferring an online one that is not on wlan1
                (lanHosts.firstOrNull { it.isOnline(this) && it.stpPort != "wlan1" }
                    ?: run { lanHosts.firstOrNull { it.stpPort != "wlan1" } }
                    ?: lanHosts.firstOrNull())?.also {
                        // Mutates the shared host object: its IP becomes the primary network
                        // address, or empty.
                        it.ip = network?.ip_address ?: ""
                        if (it.bname == "Unknown") {
                            it.bname = "Zentelor"
                        }
                        hosts.add(it)
                    }
            }
            return hosts
        }

    /**
     * `alwaysIncludeVpnDevice` adds WireGuard peers even when VPN_DEVICE is off.
     */
    fun getDevices( alwaysIncludeVpnDevice: Boolean = false): List<IDevice> {
        val devices = mutableListOf<IDevice>()
        devices.addAll(hosts)
        if (alwaysIncludeVpnDevice) {
            devices.addAll(wgPeers)
        } else {
            devices.addAll(getVPNDevices())
        }
        return devices
    }

    fun getVPNDevices(): List<FWPolicyWireguardPeer> {
        return if (hasFeature(
                "VPN_DEVICE"
            )
        ) wgPeers else arrayListOf()
    }

    fun getTaggableDevices(tag: FWTag? = null): List<IDevice> {
        val devices = mutableListOf<IDevice>()
        mHosts.hostList.forEach {
            // Hosts that cannot take a policy still appear when they already carry `tag`, so
            // existing members stay listed.
            if (it.canApplyPolicy())
                devices.add(it)
            else if (tag != null && it.policy.tags.contains(tag.uid)) {
                devices.add(it)
            }
        }

        if (hasFeature("VPN_DEVICE_GROUP")) {
            devices.addAll(getVPNDevices())
        }
        return devices
    }

    /**
     * Fishbone servers expand to one copy per connection, rebuilt from `raw` so each copy holds
     * its own connection; servers without `raw` contribute nothing.
     */
    val activeVPNDevices: List<IVPNDevice>
        get() {
            val devices = mutableListOf<IVPNDevice>()
            for (server in vpnServerProfiles) {
                    if (server.isFishboneVPN()) {
                        server.connections.forEach { connection ->
                            server.raw?.let { recreated ->
                                VPNServerProfile().also {
                                    it.fromJSON(recreated)
                                    it.vpnConnection = connection
                                    devices.add(it)
                                }
                            }
                        }
                    } else {
                        devices.add(server)
                    }
            }
            wgPeers.forEach {
                devices.add(it)
            }
            // Online filtering happens last, after expansion, so each connection is checked on its
            // own.
            return devices.filter { it.isOnline(this) }
        }

    val groupsAndUsers: Collection<FWTag>
        get() {
            val groups = mutableListOf<FWTag>()
            tags.values.forEach {
                // A tag that belongs to a user is shown as that user.
                groups.add(it.getUser(this) ?: it)
            }
            return groups
        }

    /**
     * Result order: networks, then users/groups by name, then hosts and peers by name. For
     * "dns_booster" only hosts and peers are returned.
     */
    fun getSelectableItems(feature: String, customHostFilter: ((IFWPolicyHolder) -> Boolean)? = null): List<IFWPolicyHolder> {
        val policies = mutableListOf<IFWPolicyHolder>()
        if (BoxFeatureManager.getInstance().hasFeature("multiple_network_interfaces") &&
            feature != "dns_booster") {
            networkConfig?.networks?.filter {
                when (it.intf) {
                    is FWNetworkOpenVPN -> {
                        isOpenVPNVisible()
                    }
                    is FWNetworkWireGuard -> {
                        (it.intf as FWNetworkWireGuard).meshId.isEmpty()

                        true
                    }
                    else -> {
                        when (it) {
                            is FWWanNetwork -> {
                                // For VPN client, WAN networks are offered only in DHCP mode;
                                // otherwise WAN is hidden in router mode.
                                if (feature == "vpn_client")
                                    isDHCPMode()
                                else
                                    monitorMode != MonitorMode.router
                            }
                            else -> true
                        }
                    }
                }
            }?.toMutableList()?.let {
                sort(it)
                policies.addAll(it)
            }
        }

        val allUsersAndGroups =
            if (feature == "dns_booster") listOf() else groupsAndUsers

        // Keys of devices already covered by a user or group, so they are not listed again on
        // their own.
        val userAndHostKeys = mutableSetOf<Any?>()
        allUsersAndGroups.forEach {
            it.getDevices(this).forEach {
                userAndHostKeys.add(it.key)
            }
        }

        policies.addAll(allUsersAndGroups.sortedBy { it.name })

        val tempAllHostForCurrent = mutableListOf<IFWPolicyHolder>()
        mHosts.hostList.forEach {
            // A custom filter replaces both the `canApplyPolicy` check and the user/group
            // de-duplication.
            if (customHostFilter != null) {
                if (customHostFilter(it)) {
                    tempAllHostForCurrent.add(it)
                }
            } else {
                if (it.canApplyPolicy() && ((userAndHostKeys.contains(it.key)).not())) {
                    tempAllHostForCurrent.add(it)
                }
            }
        }
        if (feature == "vpn_client") {
            // Iterates over a copy because items are removed from the list in the loop. The cast
            // holds because WireGuard peers are only added afterwards.
            tempAllHostForCurrent.toList().forEach {
                if (hasFeature("multiple_network_interfaces")) {
                    if (isSimpleMode()) {
                        if ((it as FWHosts.FWHost).isInWanNetwork()) {
                            tempAllHostForCurrent.remove(it)
                        }
                    }
                } else {
                    if (isDHCPMode().not()) {
                        if ((it as FWHosts.FWHost).isInPrimaryNetwork()) {
                            tempAllHostForCurrent.remove(it)
                        }
                    }
                }
            }
        }

        if (hasFeature("VPN_DEVICE")) {
            wgPeers.forEach {
                if (customHostFilter != null) {
                    if (customHostFilter(it)) {
                        tempAllHostForCurrent.add(it)
                    }
                } else {
                    if ((userAndHostKeys.contains(it.key)).not()) {
                        tempAllHostForCurrent.add(it)
                    }
                }
            }
        }

        if (tempAllHostForCurrent.size > 1) {
            tempAllHostForCurrent.sortBy { it.name }
        }
        policies.addAll(tempAllHostForCurrent)
        return policies
    }

    fun getSelectableNetworkItems(): List<IFWPolicyHolder> {
        val policies = mutableListOf<IFWPolicyHolder>()
        if (hasFeature("multiple_network_interfaces")) {
            networkConfig?.networks?.filter {
                when (it.intf) {
                    is FWNetworkOpenVPN -> {
                        isOpenVPNVisible()
                    }
                    else -> {
                        when (it) {
                            is FWWanNetwork -> {
                                // WAN networks are not selectable in router mode.
                                if (monitorMode == MonitorMode.router) false else true
                            }
                            else -> true
                        }
                    }
                }
            }?.toMutableList()?.let {
                sort(it)
                policies.addAll(it)
            }
        }
        // Empty unless the box has multiple network interfaces.
        return policies
    }

}
