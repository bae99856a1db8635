package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.CheckChannel
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.enums.VPNProtocol

class FWBox : IFWData {
    private lateinit var wgPeers: List<FWPolicyWireguardPeer>
    private lateinit var vpnServerProfiles: List<VPNServerProfile>
    private lateinit var vpnClientProfiles: List<VPNClientProfile>
    private lateinit var mPolicy: FWBoxPolicy
    private var model: String = ""

    private var network: FWNetwork? = null
    private var networkConfig: FWNetworkConfig? = null
    private lateinit var mHosts: FWHosts

    val isSite2SiteReachLimit: Boolean
        get() {
            // peers whose allowed IPs contain a subnet route
            val connectedWGNetworkCount = if (hasFeature("multiple_network_interfaces")) {
                (networkConfig?.wireGuardLan?.intf as? FWNetworkWireGuard)?.peers?.count { peer -> peer.allowedIPs.any { it.contains(".0/") } } ?: 0
            } else {
                wgPeers.count { peer ->
                    peer.allowedIPs.any { it.contains(".0/") }
                }
            }
            // Fishbone VPN server profiles are left out of the site-to-site count.
            val count = connectedWGNetworkCount + vpnServerProfiles.count { !it.isFishboneVPN }
            // Gold, GSE and Gold Pro boxes reach the limit at 10 site-to-site connections; every
            // other model reaches it at 1. Example: 3 subnet peers plus 7 non-fishbone server
            // profiles give 10, so a Gold box is at its limit.
            return if (setOf("gold", "gse", "goldpro").contains(model)) {
                count >= 10
            } else count >= 1
        }

    fun getWireguard(intf: String = ""): IWireguard? {
        return if (hasFeature("multiple_network_interfaces")) {
            if (intf.isEmpty()) {
                // An empty intf selects the wireguard LAN interface itself.
                networkConfig?.wireGuardLan?.intf as? FWNetworkWireGuard
            } else {
                networkConfig?.lanInterfaces?.firstOrNull { it.intf is FWNetworkWireGuard && it.intf.keyName == intf }?.intf as? FWNetworkWireGuard
            }
        } else {
            // On the policy path, intf is ignored and the single policy wireguard is returned.
            mPolicy.wireguard
        }
    }

    val wireguardPeers: List<IWireguardPeer>
        get() = if (hasFeature("multiple_network_interfaces")) {
            (networkConfig?.wireGuardLan?.intf as? FWNetworkWireGuard)?.peers ?: arrayListOf()
        } else {
            wgPeers
        }

    suspend fun getLanAvailabilityAsync(): FWGroup.Availibility {
        // Temporary access returns UNAVAILABLE before any cached-IP setup or channel check runs.
        if (group.isTempAccess) {
            return FWGroup.Availibility.UNAVAILABLE
        } else {
            // The cached IP is initialised before the channel check runs.
            FWBoxLoader.initCachedIp(this)
            CheckChannel.getInstance(this).checkAsync()
            return group.lanAvailibility
        }
    }

    fun getSameVPNProfile(endpoint: String, protocol: VPNProtocol, profileId: String = ""): VPNClientProfile? {
        // profileId excludes the profile being compared, so it is never matched against itself.
        return vpnClientProfiles.firstOrNull { it.serverDDNS == endpoint && it.type == protocol.name && it.id != profileId }
    }

    fun getSameConnectedVPNProfile(profile: VPNClientProfile): VPNClientProfile? {
        return vpnClientProfiles.firstOrNull { it.serverDDNS == profile.serverDDNS && it.type == profile.type && it.id != profile.id && it.isOn(this) }
    }

    fun getSameServerDifferentProtocolConnectedVPNProfile(profile: VPNClientProfile): VPNClientProfile? {
        return vpnClientProfiles.firstOrNull { it.serverDDNS == profile.serverDDNS && it.type != profile.type && it.id != profile.id && it.isOn(this) }
    }

    fun upnpEnabled(): Boolean {
        if (hasFeature("multiple_network_interfaces")) {
            return networkConfig?.isUPNPEnabled == true
        } else {
            // Without multiple interfaces, UPnP is always reported as enabled.
            return true
        }
    }

    val flowsCountPerPage: Int
        get() = if (hasFeature("FLOW_ITEM_MAX_COUNT_TO_2000")) {
            500
        } else {
            100
        }

    val flowsCountPerPageBound: Int
        get() = if (hasFeature("FLOW_ITEM_MAX_COUNT_TO_2000")) {
            200
        } else {
            80
        }

    fun getVPNClientAppliedCount(): Int {
        // Without multiple interfaces, only FWHost entries are counted, and a device's own policy
        // counts only when it is in the overlay network. Network-level policy is ignored on that
        // path.
        return getDevices().count { it.canApplyPolicy() && (if (hasFeature("multiple_network_interfaces")) it.isPolicyOn(this, "vpn_client") || it.getGroupOrUser(this)?.isPolicyOn(this, "vpn_client") == true || it.getNetwork(this)?.isPolicyOn(this, "vpn_client") == true else it is FWHosts.FWHost && ((it.isPolicyOn(this, "vpn_client") && it.isInOverlayNetwork) || it.getGroupOrUser(this)?.isPolicyOn(this, "vpn_client") == true)) }
    }

    fun getVPNClientAppliedCount(profileId: String): Int {
        return getDevices().count { it.canApplyPolicy() && (if (hasFeature("multiple_network_interfaces")) it.isPolicyVPNClientOn(this, profileId) || it.getGroupOrUser(this)?.isPolicyVPNClientOn(this, profileId) == true || it.getNetwork(this)?.isPolicyVPNClientOn(this, profileId) == true else it is FWHosts.FWHost && ((it.isPolicyVPNClientOn(this, profileId) && it.isInOverlayNetwork) || it.getGroupOrUser(this)?.isPolicyVPNClientOn(this, profileId) == true)) }
    }

    fun getDeviceByTargetKey(targetKey: String): IDevice? {
        if (targetKey.isEmpty()) {
            return null
        }

        // A MAC match in hosts wins over a wireguard peer with the same target key.
        return mHosts.searchByMac(targetKey) ?: wgPeers.firstOrNull {
            it.targetKey == targetKey
        }
    }

    fun getDeviceNameByTargetKey(targetKey: String): String {
        return when {
            targetKey.isEmpty() -> ""
            targetKey.startsWith("vpn_profile:") -> {
                val cn =  targetKey.replace("vpn_profile:", "")
                // "fishboneVPN1" always shows as "OpenVPN". Unknown profiles fall back to the raw
                // targetKey.
                if (cn == "fishboneVPN1") {
                    "OpenVPN"
                } else {
                    vpnServerProfiles.firstOrNull { it.cn == cn }?.clientBoxName ?: targetKey
                }
            }
            else -> getDeviceByTargetKey(targetKey)?.name2 ?: targetKey
        }
    }

    fun getDeviceByKey(key: String): IDevice? {
        if (key.isEmpty()) {
            return null
        }

        return mHosts.searchByMac(key) ?: wgPeers.firstOrNull {
            it.key == key
        }
    }

    @Deprecated("migrate to getNetworkByKey2")
    fun getNetworkByKey(key: String): com.zentelor.chancellor.data.networkconfig.FWNetwork? {
        if (key.isEmpty()) {
            return null
        }

        return networkConfig?.networks?.firstOrNull { it.key == key }
    }

}
