package com.zentelor.chancellor.model

import android.content.Context
import com.zentelor.chancellor.data.FWPassword
import com.zentelor.chancellor.data.WanConnectivity
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.data.networkconfig.NetworkStatus
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.dialogs.JoinGoldPurpleLocalNetworkDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientDeviceJoinOverlayGuideDialog
import com.zentelor.chancellor.extensions.getPolicyStatus2
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import org.json.JSONObject

data class FWBox(override val gid: String) : IFWData {
    var releaseType: ReleaseType
    private var wanConnectivity: WanConnectivity? = null
    private var raw: JSONObject? = null
    var monitorMode: MonitorMode
    var wgPeers: List<FWPolicyWireguardPeer>
    var mRemoteSupportPassword: String

    var boxName: String
    private var mSsh: String
    private var sshTs: Long = 0L
    private var ts = 0L

    private var runtimeFeatures: FWRuntimeFeatures
    private var networkConfig: FWNetworkConfig? = null

    private val mPolicy: FWBoxPolicy
    private val mHosts: FWHosts

    private var isCache = false
    private var guardianBiz: JSONObject? = null
    private var network: FWNetwork? = null
    private var secondaryNetwork: FWNetwork? = null
    private var bootingComplete = false

    fun getLocalSubnets(): List<FWIPV4Pack> {
        val ret = mutableListOf<FWIPV4Pack>()

        // Multi-interface boxes: VPN interfaces are never local; a WAN counts only in DHCP monitor
        // mode.
        if (hasFeature("multiple_network_interfaces")) {
            val list = networkConfig?.networks?.filter {
                if (it.intf is FWNetworkVPN) {
                    false
                } else if (it is FWWanNetwork) {
                    when (monitorMode) {
                        MonitorMode.dhcp -> true
                        else -> false
                    }
                } else {
                    true
                }
            }?.toMutableList() ?: mutableListOf()

            ret.addAll(list.map { it.intf.ipv4Pack })
        } else {
            // Single-interface path: the primary subnet counts only in DHCP mode, the secondary
            // always. Both networks must be non-null here or this throws.
            if (isDHCPMode) {
                ret += network!!.iPV4Pack
            }
            ret += secondaryNetwork!!.iPV4Pack
        }

        return ret
    }

    /**
     * Subnets from both boxes go in, so either side's overlap can be shown. The set removes
     * repeats; an empty result means no overlap.
     */
    fun checkNetworkConflict(anotherBox: FWBox): Set<String> {
        val ret = mutableSetOf<String>()
        val aSubNets = getAllMonitoredSubNets2()
        for (a in aSubNets) {
            for (b in anotherBox.getAllMonitoredSubNets2()) {
                if (NetworkUtil.isInSameSubnet(a.mask, a.ipv4, b.mask, b.ipv4)) {
                    ret += a.iPWithSubnet
                    ret += b.iPWithSubnet
                }
            }
        }
        return ret
    }

    fun createNewName(): String {
        var i = 2
        var newName = boxName
        // Groups with this box's own gid are skipped, so its current name stays valid. Example:
        // with "Home" taken, this tries "Home2", then "Home3".
        while (FWGroupManager.getInstance().getFwGroups().any { it.value.gid != gid && it.value.xname == newName }) {
            newName = boxName + i++
        }
        return newName
    }

    fun isInOpenVPNServerNetwork(ip: String): Boolean {
        return NetworkUtil.isInSameSubnet(
            mPolicy.mVpn.serverNetwork,
            ip,
            mPolicy.mVpn.serverNetmask
        )
    }

    fun isInOverlayNetwork(ip: String): Boolean {
        return NetworkUtil.isInSameSubnet(
            secondaryNetwork!!.netmask,
            ip,
            secondaryNetwork!!.ip_address
        )
    }

    fun isInPrimaryNetwork(ip: String): Boolean {
        return NetworkUtil.isInSameSubnet(network!!.netmask, ip, network!!.ip_address)
    }

    fun needShowJoinVPNNetworkGuide(): Boolean {
        // If no device can apply policy, all() is true, so this condition does not block the
        // guide.
        return !isDHCPMode && !isRouterMode && getDevices().filter { it.canApplyPolicy() }
            .all { it.notInVPNNetwork() } && (networkConfig == null || networkConfig!!.lanInterfaces?.isEmpty() == true)
    }

    fun showVPNJoinNetworkDialog(context: Context, finishCallback: (() -> Unit)? = null) {
        if (hasFeature("multiple_network_interfaces")) {
            JoinGoldPurpleLocalNetworkDialog(context, finishCallback).showFromRight()
        } else {
            VPNClientDeviceJoinOverlayGuideDialog(context, finishCallback).showFromRight()
        }
    }

    fun getApplyToDeviceNumber(feature: FWRuntimeFeatures.FWRuntimeFeature): Int {
        var total = 0
        getDevices().forEach {
            // dns_booster is counted by its policy flag alone; every other feature also needs a
            // device that can apply policy.
            if (feature.name == "dns_booster") {
                if (it.isPolicyOn(this, feature.name)) ++total
            } else {
                val status = it.getPolicyStatus2(this, feature.name).status
                if (it.canApplyPolicy() && status.isStateOn) ++total
            }
        }
        return total
    }

    fun getApplyToNetworkNumber(feature: FWRuntimeFeatures.FWRuntimeFeature): Int {
        val canBeDisabled = setOf(
            "new_device_tag",
            "ntp_redirect"
        ).contains(feature.name)
        var total = 0
        networkConfig?.networks?.forEach {
            // Only features in this set are counted; any other feature always gives 0.
            if (canBeDisabled) {
                if (it.isPolicyOn(this, feature.name)) ++total
            }
        }
        return total
    }

    fun needSafeLaunch(): Boolean {
        // Cached data, or a box that has finished booting, needs no safe launch.
        return !bootingComplete && !isCache
    }

    fun getEnabledAlarmFeatures(): List<String> {
        return FWRuntimeFeatures.getAlarmFeatures().filter {
            runtimeFeatures.getRuntimeFeature(this, it)?.enabled == true
        }
    }

    fun updatePassword(password: String, ts: Long) {
        mRemoteSupportPassword = password
        mSsh = password
        sshTs = ts
        // The in-memory password and SSH timestamp are set and cached before the local save.
        updateCache()
        FWPassword(password, ts).saveLocal(gid)
    }

    fun getNetworkStatus(wan: FWWanNetwork, config: FWNetworkConfig): NetworkStatus? {
        // Offline box: the manager's WAN state is tried first, since this box's own copy may be
        // stale; the box's own copy is the fallback.
        var wanConn =
            if (FWBoxManager.getInstance().boxOffline) {
                FWBoxManager.getInstance()
                    .getWanState().wanConnectivity ?: wanConnectivity
            } else {
                wanConnectivity
            }
        if (wanConn == null) {
            wanConn = FWBoxManager.getInstance().getWanState().wanConnectivity
        } else {
            // prefer the manager's WAN state when it was reported more recently
            val localTs = wanConn.wans.firstOrNull()?.ts ?: 0L
            val latestTs = FWBoxManager.getInstance().getWanState().wanConnectivity?.wans?.firstOrNull()?.ts ?: 0L
            // A zero timestamp means none was reported, so no swap happens unless both sides carry
            // one.
            if (localTs > 0L && latestTs > 0L && latestTs > localTs) {
                wanConn = FWBoxManager.getInstance().getWanState().wanConnectivity
            }
        }
        if (wanConn != null) {
            val connState = wanConn.wans.find { item ->
                item.key == wan.intf.getKeyName()
            }
            // A WAN missing from the report has no status if it is a bridge WAN; any other WAN is
            // reported as inactive and not ready.
            if (connState == null) {
                return if (wan.isBridgeWAN) {
                    null
                } else {
                    NetworkStatus(active = false, ready = false, reported = false, fake = false)
                }
            }
            // An explicit connection state wins over every other source below.
            if (connState.wanConnState != null) {
                return connState.wanConnState
            }
            if (wan.isBridgeWAN) {
                return null
            }
            // Single-WAN: ready mirrors active and carrier counts as reported. Multi-WAN entries
            // without a connection state fall through to the network profiles.
            if (!config.hasMultipleWans()) {
                return NetworkStatus(
                    active = connState.active,
                    ready = connState.active,
                    reported = connState.carrier,
                    fake = false
                )
            }
        }
        // Last fallback is the raw network profiles. Both "active" and "ready" must be present or
        // the result is null; "pendingTest" marks the status as fake.
        val networkProfiles = raw?.optJSONObject("networkProfiles")
        return if (networkProfiles != null && networkProfiles.has(wan.key)) {
            val profile = networkProfiles.getJSONObject(wan.key)
            if (profile.has("active") && profile.has("ready")) {
                val active = profile.optBoolean("active")
                val ready = profile.optBoolean("ready")
                val pendingTest = profile.optBoolean("pendingTest")

                NetworkStatus(
                    active = active,
                    ready = ready,
                    reported = true,
                    fake = pendingTest
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    fun getNotDismissedQuarantineDevices(): List<FWHosts.FWHost> {
        val notDismissedHosts = getGroup().lastDismissQuarantineTs.let { lastDismissed ->
            val hosts = mHosts.hostList.filter { it.isInQuarantine }
            // After a dismissal, only hosts first found strictly later are kept; hosts with no
            // firstFound are dropped.
            if (lastDismissed != null) {
                hosts.filter {
                    val firstFound = it.firstFound?.toLong()
                    if (firstFound == null) {
                        false
                    } else {
                        firstFound > lastDismissed
                    }
                }
            } else {
                hosts
            }
        }
        return notDismissedHosts
    }

    fun getWireguardPeerCount(): Int {
        return if (hasFeature("multiple_network_interfaces")) {
            (networkConfig?.wireGuardLan?.intf as? FWNetworkWireGuard)?.peers?.size ?: 0
        } else {
            wgPeers.size
        }
    }

    fun isWireGuardPeersReachLimit(): Boolean {
        // The limit counts as reached when the count equals it, not only above it.
        return getWireguardPeerCount() >= getWireGuardPeersReachLimit()
    }

    fun getWireGuardPeersReachLimit(): Int {
        // 100 peers for boxes with guardianBiz or alpha, beta and dev releases; 25 otherwise.
        return if (guardianBiz != null) {
            100
        } else if (setOf(
                "alpha",
                "beta",
                "dev"
            ).contains(
                releaseType.name
            )
        ) {
            100
        } else {
            25
        }
    }

}
