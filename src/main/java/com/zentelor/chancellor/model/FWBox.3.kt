package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.FWGuardian
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.IPAddressType
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBoxEvents.NetworkMonitorState
import java.util.Calendar
import kotlin.math.abs
import org.json.JSONObject

class FWBox : IFWData {
    var deviceVersion: Double = 0.0
    var guardianBiz: JSONObject? = null
    var monitoring: Boolean = false
    var network: FWNetwork? = null
    var networkConfig: FWNetworkConfig? = null
    var nicStates: Map<String, FWNicState>? = null
    var publicIp6s: List<String> = listOf()
    val mHosts = FWHosts()
    val mPolicyRules = FWPolicyRules()
    val networkMonitorEvents = mutableListOf<FWBoxEvents.FWBoxEvent>()
    var distCodename: String = ""
    var mMode: String = ""
    var monitorMode: MonitorMode = MonitorMode.none
    val mPolicy = FWBoxPolicy()
    var runtimeFeatures = FWRuntimeFeatures()
    var apps = FWApps()
    val latestAllStateEvents = mutableMapOf<String, FWBoxEvents.FWBoxEvent>()
    var model: String = ""
    val guardians = mutableListOf<FWGuardian>()

    fun isSimpleMode(): Boolean {
        return mMode == "spoof"
    }

    fun isDHCPMode(): Boolean {
        return mMode == "dhcp"
    }

    fun getNonZentelorHosts(): Boolean {
        // True when no host is non-Zentelor, including when the host list is empty.
        return mHosts.getHostList().filter { !it.isZentelor }.count() == 0
    }

    fun isUbuntu22(): Boolean {
        return distCodename == "jammy"
    }

    fun isOpenVPNEnabled(): Boolean {
        return mPolicy.getVpnAvailable() && mPolicy.getMVpn().state
    }

    fun isOpenVPNVisible(): Boolean {
        return (isOpenVPNEnabled() || mPolicy.getApp()?.getOpenVPN() == true)
    }

    fun isWireGuardEnabled(): Boolean {
        if (!hasFeature("wireguard")) {
            return false
        }
        return if (hasFeature("multiple_network_interfaces")) {
            // With multiple interfaces, only an enabled WireGuard interface keyed "wg0" in the
            // network config counts. The runtime feature and policy are ignored on this path.
            networkConfig?.getNetworks()?.any { it.intf is FWNetworkWireGuard && it.intf.keyName == "wg0" && it.intf.enabled } ?: false
        } else {
            runtimeFeatures.getRuntimeFeature(this, "wireguard")?.enabled == true && mPolicy.getWireguard()?.state == true
        }
    }

    fun isVPNEnabled(): Boolean {
        return isOpenVPNEnabled() || isWireGuardEnabled()
    }

    fun supportQoSCake(): Boolean {
        return hasFeature("QDISC_CAKE")
    }

    fun showIPv6InVPNServer(): Boolean {
        if (setOf("red", "blue").contains(model)) {
            return false
        }
        // With no DDNS policy, the address-type check compares null with IP4 and passes. Any
        // public IPv6 address then makes this true.
        return publicIp6s.isNotEmpty() && (mPolicy.getDdns()?.state == false || (mPolicy.getDdns()?.getIpAddressType() != IPAddressType.IP4))
    }

    fun eventWithWan(): Boolean {
        return hasFeature("MULTI_WAN_PERF") && networkConfig?.hasMultipleWans() == true
    }

    fun getCountryRuleLimit(): Int {
        if (setOf("navy", "purple", "pse").contains(model)) {
            return 10
        } else if (isGold()) {
            return 10000000
        }
        return 3
    }

    fun getModelSupportString(): String {
        return when (model) {
            "red" ->  "zentelor_red"
            "gold_plus" -> "zentelor_gold"
            "gold" -> "zentelor_gold"
            "gse" -> "zentelor_gold_se"
            "purple" -> "zentelor_purple"
            "pse" -> "zentelor_purple"
            "goldpro" -> "zentelor_gold_pro"
            "blue" -> "zentelor_blue"
            "navy" -> "zentelor_blue_plus"
            else -> "n/a"
        }
    }

    fun isMSPSupport(): Boolean {
        return guardians.any { it.business?.optString("alias") == "support" }
    }

    fun getOwnedByMSP(): Boolean {
        // True only when guardianBiz is present and its id differs from this fixed id.
        return this.guardianBiz != null && this.guardianBiz?.optString("id") != "0eba60fd-0155-4528-9c32-3b765057433e"
    }

    fun isUnpaired(): Boolean {
        // True when no e-member has the signed-in user's eid.
        return apps.getEMembers().any { it.getEid() == UserInfo.instance.getEid() }.not()
    }

    fun getWebInterfaceUsed(): Boolean {
        return apps.getApps().any { it.name == "zentelor_web" }
    }

    fun getModeSupportString(): String {
        return when (monitorMode) {
            MonitorMode.dhcp -> "dhcp_mode"
            MonitorMode.router -> "router_mode"
            MonitorMode.spoof -> if (mPolicy.enhancedSpoof) "experimental_simple_mode" else "simple_mode"
            MonitorMode.none -> "don_t_know"
        }
    }

    fun getFirewallPolicy(): FWPolicyRules.FWPolicyRule?{
        val jsonObj = BlockRule.firewallPolicy()
        val policy = FWPolicyRules.FWPolicyRule()
        // The template rule gets pid 0 before parsing and is then matched against the existing
        // rules with isSameRule.
        jsonObj.put("pid", 0)
        policy.parseFromJson(jsonObj)
        return mPolicyRules.getListPolicyRules().firstOrNull { it.isSameRule(policy) }
    }

    fun manualPortForwarding(item: IDevice?): Boolean {
        if (item is FWVIPProfile) {
            return true
        }

        if (item is IVPNDevice) {
            return false
        }

        // In DHCP or router mode every remaining item is allowed, including null.
        if (isDHCPMode() || isRouterMode()) {
            return true
        }

        if (item == null) {
            return isSimpleMode()
        } else {
            // Past the checks above, a non-null item must be an FWHost, or this cast throws.
            val host = item as FWHosts.FWHost
            return host.isInOverlayNetwork() || host.isInLanNetwork()
        }
    }

    /**
     * Returns whole hours between the two times, truncated and always non-negative. 5,400,000 ms
     * gives 1.
     */
    private fun getOffsetHours(now: Long, tms: Long): Int {
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(tms)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MINUTE,0)
        return abs((now - tms) / 1000 / 3600).toInt()
    }

    // key is hour in 24 hours, value is the state
    fun networkPerfSummary(): MutableMap<Int, NetworkMonitorState> {
        val summary = mutableMapOf<Int, NetworkMonitorState>()
        for (i in 0 until 24) {
            summary[i] = NetworkMonitorState.NORMAL
        }

        var initialState = NetworkMonitorState.NORMAL
        val now = Calendar.getInstance()
        now.set(Calendar.MINUTE, 0)
        now.set(Calendar.SECOND, 0)
        now.add(Calendar.HOUR, 1)
        // tNow is the start of the next hour, so an event in the current hour is under one hour
        // from tNow and maps to index 23. An event 90 minutes before tNow maps to 23 - 1 = 22.
        val tNow = now.timeInMillis

        var hasOverall = false
        // Events are applied in list order, so a later entry overwrites the slots of an earlier
        // one from its own hour onward.
        networkMonitorEvents.forEach {
            // put all overall events into the summary first
            if (it.eventSubType == "overall_wan_state") {
                // A negative index means the event is more than 24 hours old. Its state is carried
                // into the whole window, with POWER_OUTAGE shown as NORMAL.
                val index = 23 - getOffsetHours(tNow, it.tms)
                if (index < 0) {
                    initialState = it.networkMonitorState
                    for (i in 0 until 24) {
                        summary[i] = if (initialState == NetworkMonitorState.POWER_OUTAGE) NetworkMonitorState.NORMAL else initialState
                    }
                } else {
                    val status = it.networkMonitorState

                    if (status == NetworkMonitorState.NETWORK_DOWN) {
                        for (i in index until 24) {
                            summary[i] = status
                        }
                    } else if (setOf(NetworkMonitorState.NETWORK_PARTIAL_DOWN, NetworkMonitorState.PACKET_LOSS_OR_LATENCY).contains(status)) {
                        for (i in index until 24) {
                            if (i == index && summary[index] == NetworkMonitorState.NETWORK_DOWN) {
                                // keep network down, the more severe impact
                            } else {
                                summary[i] = status
                            }
                        }
                    } else {
                        for (i in index until 24) {
                            if (i == index) {
                                // keep the current state of the hour the event starts in
                            } else {
                                summary[i] = NetworkMonitorState.NORMAL
                            }
                        }
                    }
                    hasOverall = true
                }
            }
        }

        // revert to previous state if there is no overall_wan_state during this time frame
        if (!hasOverall) {
            for (i in 0 until 24) {
                if (summary[i] == NetworkMonitorState.NORMAL) {
                    summary[i] = initialState
                } else {
                    break
                }
            }
        }

        // Check latest all state events
        val latestOverallEvent = latestAllStateEvents["overall_wan_state:overall_wan_state"]
        // Used only when no overall event fell inside the window. The index is clamped to 0, so an
        // older stored event still covers all 24 slots.
        if (!hasOverall && latestOverallEvent != null && latestOverallEvent.eventSubType == "overall_wan_state") {
            val index = 23 - getOffsetHours(tNow, latestOverallEvent.tms)
            val indexToCheck = if (index < 0) 0 else index

            val status = latestOverallEvent.networkMonitorState
            for (i in indexToCheck until 24) {
                summary[i] = if (status == NetworkMonitorState.POWER_OUTAGE) NetworkMonitorState.NORMAL else status
            }
        }

        val bRebootEvent = hasFeature("SYSTEM_REBOOT_EVENT")

        // check power outage for each event, from the hour it starts up to the hour of the event
        networkMonitorEvents.forEach {
            val status = it.networkMonitorState

            if (bRebootEvent && status == NetworkMonitorState.POWER_OUTAGE) {
                val index = 23 - getOffsetHours(tNow, it.tms)

                // if the last active timestamp before reboot is available and not later than the event, mark power outage from that hour on
                val activeIndex = 23 - getOffsetHours(tNow, it.rebootLastActiveTms())
                // Example: the box was last active at index 18 and the outage event is at index
                // 20. Slots 18 to 20 become POWER_OUTAGE. If there is no last-active time, or it
                // falls after the event, only the event's hour is marked.
                val indexToCheck = if (it.rebootLastActiveTms() > 0 && activeIndex <= index) activeIndex else index
                for (i in indexToCheck..index) {
                    // The outage range may start before the window, and those slots are skipped.
                    if (i >= 0) {
                        summary[i] = status
                    }
                }
            } else {
                // Check partial down or packet loss. In case there is network down or power outage in that hour, just ignore it.
                if (setOf(NetworkMonitorState.NETWORK_PARTIAL_DOWN, NetworkMonitorState.PACKET_LOSS_OR_LATENCY).contains(status)) {
                    val index = 23 - getOffsetHours(tNow, it.tms)
                    // Partial-down or latency marks only its own hour, and never replaces a
                    // NETWORK_DOWN or POWER_OUTAGE there.
                    if (index >= 0 && listOf(NetworkMonitorState.NETWORK_DOWN, NetworkMonitorState.POWER_OUTAGE).contains(summary[index]).not()) {
                        summary[index] = status
                    }
                }
            }
        }

        return summary
    }

    val hasNewDeviceTagEnabled: Boolean
        get() = runtimeFeatures.getRuntimeFeature(this, "new_device_tag")?.enabled ?: false

    fun isNewDeviceTag(group: FWTag): Boolean {
        return mPolicy.newDeviceTag?.tag?.toString() == group.getUid()
    }

    fun hasLiveStats() : Boolean {
        return isInLan() && monitoring
    }

    fun hasLiveStatsPerItem():Boolean {
        return hasFeature("live_stats_per_item") && isInLan()
    }

    fun isRouterIP(ip: String?): Boolean {
        if (hasFeature("multiple_network_interfaces")) {
            val gateways = if (networkConfig != null && networkConfig?.getWanInterfaces() != null) {
                networkConfig?.getWanInterfaces()?.map { it.intf.ipv4Pack.gateway }
            } else {
                mutableListOf()
            }
            if (gateways?.contains(ip) == true) {
                return true
            }
        }

        // Reached when no WAN gateway matched, so network must be set here or this throws.
        return ip == network!!.gateway
    }

    fun hasFeature(feature: String): Boolean {
        return BoxFeatureManager.instance.hasFeature(deviceVersion, model, feature)
    }

    fun hasWiFiHardware(): Boolean {
        if (model == "purple") {
            return true
        }

        return hasWiFiPlugged()
    }

    fun hasDNSServiceUI(): Boolean {
        return hasFeature("UNBOUND")
    }

    private fun hasWiFiPlugged(): Boolean {
        val wlan0 = nicStates?.get("wlan0")
        if (wlan0 != null && wlan0.address.isNotEmpty()) {
            // In developer mode any non-empty wlan0 address counts. Otherwise the prefix
            // comparison ignores case.
            return if (LocalConfigManager.instance.isDeveloperModeEnabled()) {
                true
            } else {
                wlan0.address.startsWith("20:6D:31", true)
            }
        }
        return false
    }

    fun getDefaultBlockDomainMode(): BlockDomainMode {
        return if (hasFeature("RULE_DOMAIN_ONLY_BY_DEFAULT")) {
            BlockDomainMode.DomainOnly
        } else {
            BlockDomainMode.Default
        }
    }

    fun isBridgeMode(): Boolean {
        return networkConfig?.getBridgeMode() == true
    }

    fun getHasPublicIPV6(): Boolean {
        // Without publicIp6s, this needs a valid non-private IPv6 address on the network and a
        // non-empty IPv6 gateway.
        return publicIp6s.isNotEmpty() || (network?.ip6_addresses?.isNotEmpty() == true && network?.ip6_addresses?.any { InputValidator.isIPv6(it) && !NetworkUtil.isPrivateIPv6(it) } == true && (network!!.gateway6.isNotEmpty()))
    }
}
