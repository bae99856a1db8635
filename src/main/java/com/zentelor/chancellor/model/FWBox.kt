/*
 * Holds the client-side state of one box in a group. parseFromJson fills it from the loader's data
 * object, and the getters then derive model limits, mode checks, subnets, device lists and VPN
 * state from those fields. Most derived values branch on
 * hasFeature("multiple_network_interfaces"), choosing between networkConfig interfaces and the
 * legacy network and secondaryNetwork pair, and hasFeature depends on the parsed deviceVersion and
 * model. Local edits go back through updateCache, updateRulesCache and updateNetworkConfig, which
 * reload the group's cached JSON, patch its data object and store it again.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWAlarmProfile
import com.zentelor.chancellor.data.FWAsset
import com.zentelor.chancellor.data.FWCustomCategory
import com.zentelor.chancellor.data.FWGuardian
import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.data.FWRuleStats
import com.zentelor.chancellor.data.FWUnboundConfig
import com.zentelor.chancellor.data.FWVIPProfile
import com.zentelor.chancellor.data.FamilyConfig
import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.data.VirtualWanGroup
import com.zentelor.chancellor.data.WanConnectivity
import com.zentelor.chancellor.data.WeakPasswordScanResult
import com.zentelor.chancellor.data.WlanChannelMap
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWGroupManager
import org.json.JSONObject
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.policy.FamilyMode
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWServiceManager
import com.orhanobut.logger.Logger
import java.time.ZoneId
import kotlin.math.roundToInt
import com.zentelor.chancellor.data.UserInfo
import com.zentelor.chancellor.enums.BlockDomainMode
import com.zentelor.chancellor.enums.IPAddressType
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBoxEvents.NetworkMonitorState
import java.util.Calendar
import kotlin.math.abs
import android.text.TextUtils
import com.zentelor.chancellor.data.FWGroupDataCache
import com.zentelor.chancellor.data.FWPassword
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.helpers.SP
import com.zentelor.chancellor.helpers.toJSONObjectArray
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBoxEvents.FWBoxEvent
import com.zentelor.chancellor.model.FWBoxEvents.FWBoxRecentErrorEvent
import org.json.JSONArray
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.extensions.toStringMap
import com.zentelor.chancellor.helpers.DOHUtil
import com.zentelor.chancellor.helpers.CoroutinesUtil
import org.json.JSONException
import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.sort
import com.zentelor.chancellor.helpers.getName
import android.content.Context
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN
import com.zentelor.chancellor.data.networkconfig.NetworkStatus
import com.zentelor.chancellor.dialogs.JoinGoldPurpleLocalNetworkDialog
import com.zentelor.chancellor.dialogs.vpnclient.VPNClientDeviceJoinOverlayGuideDialog
import com.zentelor.chancellor.extensions.getPolicyStatus2
import com.zentelor.chancellor.data.CheckChannel
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.InternetQualityTestSimpleTarget
import com.zentelor.chancellor.data.InternetQualityTestTarget
import com.zentelor.chancellor.data.InternetQualityTestTargetType
import com.zentelor.chancellor.managers.OnlineConfigManager

/**
 * The group passed in is only a fallback. The group getter looks the gid up in FWGroupManager on
 * every read and uses the registered instance when one exists, so gid also goes through that
 * lookup each time.
 */
class FWBox(private val g: FWGroup) : IFWData {
    var ts = 0L
    /**
     * raw keeps the data object from the last successful parse. getNetworkStatus reads per-WAN
     * active and ready flags from its networkProfiles entry as a fallback.
     */
    var raw: JSONObject? = null

    var totalPrivateMacHosts = 0

    var last24HourFlowData: FWLast24HourFlowData? = null
    var last30DaysFlowData: FWFlowChartData? = null
    var newLast24HourFlowData: FWFlowChartData? = null
    var last60MinsFlowData: FWFlowChartData? = null
    var weakPasswordScanResult: WeakPasswordScanResult? = null
    var latestAlarmID: String? = null // 最新的Alarm ID

    var network: FWNetwork? = null
    var secondaryNetwork: FWNetwork? = null
    var ruleStats: FWRuleStats = FWRuleStats()
    var releaseType: ReleaseType = ReleaseType.getByName("prod")
    var jwt: String = ""
    val mHosts = FWHosts()
    var mAlarms = FWAlarms()
    val mUpnp = FWUpnp()
    val mPolicyRules = FWPolicyRules()
    val mExceptionRules = FWExceptionRules()
    var mDdns = FWDdns()
    var mPublicIP: String = ""
    var dhcpRangeBeginAlternative: String? = null
    var dhcpRangeEndAlternative: String? = null
    var dhcpRangeBegin: String? = null
    var dhcpRangeEnd: String? = null
    val assets: MutableList<FWAsset> = mutableListOf()
    var mLicense: FWLicense? = null
    var mRemoteSupport: Boolean = false
    var wgPeers: MutableList<FWPolicyWireguardPeer> = mutableListOf()
    // 该盒子下所有 network profile
    val networkProfiles: MutableList<NetworkProfile> = mutableListOf()
    var wanConnectivity: WanConnectivity? = null
    val networkMonitorEvents: MutableList<FWBoxEvents.FWBoxEvent> = mutableListOf()
    val vipProfiles: MutableList<FWVIPProfile> = mutableListOf()
    val familyConfig = FamilyConfig()
    val virtWanGroups: MutableList<VirtualWanGroup> = mutableListOf()
    /**
     * mMode follows monitorMode through the setter below, but parseFromJson writes the raw mode
     * string first. When that string is not a MonitorMode name, mMode keeps it while monitorMode
     * keeps its previous value. isRouterMode, isSimpleMode and isDHCPMode all compare against
     * mMode.
     */
    var mMode: String = "none"
        private set

    var additionalPairingDataCache: JSONObject? = null
    var alarmProfile: FWAlarmProfile? = null
    var deviceVersionDisplay: String? = null
    var guardianBiz: JSONObject? = null
    // Monitoring switch of box
    var monitoring: Boolean = false
    var monthlyDataUsage: FWMonthlyDataUsage? = null
    var nameInNotif: Boolean = false
    var networkConfig: FWNetworkConfig? = null
    var sshTs: Long = 0L
    var uptime: String? = null
    val wlanChannelMap = WlanChannelMap()
    var ddnsToken: String = ""
    /**
     * Every assignment also copies the enum name into mMode, so the string-based mode checks stay
     * in step with the enum.
     */
    var monitorMode: MonitorMode = MonitorMode.none
        set(value) {
            field = value
            try {
                mMode = value.name
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    var mRemoteSupportConnId: String = ""
    var mRemoteSupportPassword: String = ""
    val mPolicy = FWBoxPolicy(this)
    var cloudUrl: String = ""
    var runtimeFeatures = FWRuntimeFeatures()
    var lastCommitDate: Long = -1L
    var portMappings = PortMappings()
    var apps = FWApps()
    var boxName: String = ""
    var boxTimeZone: String = ""
    /**
     * Stays -1 until parseFromJson finds a fanSpeed field. fanSpeedPercent reports any value at or
     * below zero as 0%.
     */
    var fanSpeed: Int = -1
        get() {
            return field
        }
        set(value) {
            field = value
        }
    /**
     * Both maps use the same event keys. recentErrorEvents pairs an error event with the entry
     * under the same key in latestAllStateEvents to find a later OK state. networkPerfSummary
     * reads the overall_wan_state entry of latestAllStateEvents.
     */
    val latestStateEventsError: MutableMap<String, FWBoxEvents.FWBoxEvent> = mutableMapOf()
    val latestAllStateEvents: MutableMap<String, FWBoxEvents.FWBoxEvent> = mutableMapOf()
    var vpnServerProfiles: MutableList<VPNServerProfile> = mutableListOf()
    var vpnClientProfiles: MutableList<VPNClientProfile> = mutableListOf()
    var model: String = ""
    val tags: MutableMap<String, FWTag> = mutableMapOf()
    val userTags: MutableMap<String, FWTag> = mutableMapOf()
    val customizedCategories: MutableList<FWCustomCategory> = mutableListOf()
    var localDomainSuffix: String = "lan"
    val guardians: MutableList<FWGuardian> = mutableListOf()

    /**
     * Returns the DDNS name unless DDNS is explicitly turned off. ddnsEnabled also counts a
     * missing ddns policy as enabled, so a box without one returns mDdns.ddns.
     */
    fun getDDNSOrPublicIP(): String {
        return if (ddnsEnabled) {
            mDdns.ddns
        } else {
            mPublicIP
        }
    }

    // Gold Plus boxes are recognized by the MAC address prefix of their NICs
    val isGoldPlus: Boolean
        get() {
            if (nicStates.isNullOrEmpty()) {
                return false
            }
            for ((_, nicState) in nicStates!!) {
                // The prefix match ignores case and stops at the first NIC that matches. A box
                // with no NIC states is never counted.
                if (nicState.address.startsWith("20:6D:31:3", true)) {
                    return true
                }
            }
            return false
        }

    val productType: String?
        get() = if (mLicense?.data?.license == "A0" && model == "red") {
            LocalizationUtil.getString(R.string.license_red_vip)
        } else if (isGoldPlus) {
            LocalizationUtil.getString(R.string.license_gold_plus_classic)
        } else {
            LocalizationUtil.getString("license_${model}_classic")
        }

    val finalModel: String
        get() = if (isGoldPlus) {
            "gold_plus"
        } else {
            model
        }

    val licenseKey: String
        get() = mLicense?.data?.uuid ?: ""

    val rulesForShortcut: List<FWPolicyRules.FWPolicyRule>
        get() {
            val ret: MutableList<FWPolicyRules.FWPolicyRule> = mutableListOf()
            for (rule in mPolicyRules.listPolicyRules) {
                if (rule.isRule() && rule.targetList != "1" && !rule.isAuto() && !rule.isMeshRule()) {
                    ret.add(rule)
                }
            }
            return FWPolicyRules.groupRules(ret).filter { !it.isDirtyRule(this) }
        }

    var isCache: Boolean = false
    var loadCompleted = false
    var bootingComplete = false

    var totalHosts: Int = 0

    var activeAlarmCount = 0
    var archivedAlarmCount = 0
    var firstOldAlarmID: String? = null // 最旧的Alarm ID
    var mDebugMode: Boolean = false
    var rkeyTs: Long = 0L

    var mDeviceVersion: String? = null
    /**
     * 记录各 NIC 的状态
     */
    var nicStates: MutableMap<String, FWNicState>? = null

    var deviceVersion: Double = 0.0
        private set
    var deviceVersionLong: String? = null

    var deviceID: String? = null
    var bluetoothMacAddress: String? = null

    var mSsh: String = ""
    var dohConfig: MutableList<DOHConfigureItem>? = null
    var safeSearchConfig: MutableList<SafeSearchConfigureItem>? = null
    var unboundConfig: FWUnboundConfig? = null
    var publicIps: MutableMap<String, String> = mutableMapOf()
    var publicIp6s: List<String> = emptyList()

    var hasVersionUpdate: Boolean = false
        set(value) { field = value }
    var versionUpdateTime: Long? = null
        set(value) { field = value }
    var cloudVersion: String? = null
    var isBindingOpen: Boolean = false

    var dataUsagePlan: DataUsagePlan? = null

    var osUptime: String? = null

    var boundAppCount: Int = 0

    val internetSpeedTestResults: MutableList<FWInternetSpeedTestResult> = arrayListOf()

    var forceNotifLocal = false
    var defaultLargeUpload2TxMin = 0L
    var largeUploadLimit: Long? = null

    var distCodename: String = ""

    var eid: String = ""

    val group: FWGroup get() {
        val fwGroup = FWGroupManager.instance.findFwGroupById(g.gid)
        return fwGroup ?: g
    }

    fun getUpstreamRouterMinMaskLength(): Int {
        // Smallest mask length accepted for the upstream router network, by model. red requires
        // 24, the gold family 18, and every other model, unknown ones included, 19.
        return when (model) {
            "blue", "navy" -> 19
            "red" -> 24
            "purple", "pse" -> 19
            "gold", "gse", "goldpro" -> 18
            else -> 19
        }
    }

    fun isInLan(): Boolean {
        // With multiple interfaces, the phone counts as on the LAN in two cases. The config may
        // have a network in the phone's subnet, found by findNetworkInSameSubnet with
        // !isRouterMode passed. Or the internal address of the group's registered service may be
        // in that subnet. Otherwise only the legacy primary and secondary network addresses are
        // tested.
        if (hasFeature("multiple_network_interfaces")) {
            if (networkConfig?.findNetworkInSameSubnet(!isRouterMode) != null) return true
            val service = FWServiceManager.findServiceByGid(gid)
            if (service != null && NetworkUtil.isInSameSubnet(MainApplication.appContext, service.internalIpAddress)) return true
        } else {
            if (network != null && NetworkUtil.isInSameSubnet(MainApplication.appContext, network!!.ip_address)) return true
            if (secondaryNetwork != null && NetworkUtil.isInSameSubnet(MainApplication.appContext, secondaryNetwork!!.ip_address)) return true
        }
        return false
    }

    val serverIP: String get() {
        // Resolves the box address from the phone's subnet, using the same order of checks as
        // isInLan. It returns the matching network's IPv4 or the service address, and an empty
        // string when no check matches.
        if (hasFeature("multiple_network_interfaces")) {
            networkConfig?.findNetworkInSameSubnet(!isRouterMode)?.let { return it.ipv4Pack.ipv4 }
            val service = FWServiceManager.findServiceByGid(gid)
            if (service != null && NetworkUtil.isInSameSubnet(MainApplication.appContext, service.internalIpAddress)) {
                return service.internalIpAddress ?: ""
            }
        } else {
            if (network != null && NetworkUtil.isInSameSubnet(MainApplication.appContext, network!!.ip_address)) return network!!.ip_address
            if (secondaryNetwork != null && NetworkUtil.isInSameSubnet(MainApplication.appContext, secondaryNetwork!!.ip_address)) return secondaryNetwork!!.ip_address
        }
        return ""
    }

    fun isInVpnMesh(): Boolean {
        // Only the multi-interface path can report true. The network matching the phone's subnet
        // must be a WireGuard interface with a non-empty meshId.
        var isInVpnMesh = false

        if (hasFeature("multiple_network_interfaces")) {
            val network = networkConfig?.findNetworkInSameSubnet(!isRouterMode)
            if (network is FWNetworkWireGuard && network.meshId.isNotEmpty()) {
                isInVpnMesh = true
            }
        }

        return isInVpnMesh
    }

    val fanSpeedPercent: String get() {
        // Scales the raw value against 255 and rounds. fanSpeed 128 gives 128/255*100 = 50.2,
        // shown as 50%; 255 gives 100%.
        return if (fanSpeed > 0) {
            "${(fanSpeed.toDouble() / 255 * 100).roundToInt()}%"
        } else "0%"
    }

    val hasLargeUploadLimit: Boolean
        get() {
            if (largeUploadLimit != null) {
                val alarm = mPolicy.profileAlarm?.alarm
                if (alarm?.optString("large_upload_2") == "user") {
                    return true
                }
            }

            return false
        }

    val ddnsEnabled: Boolean
        get() {
            // Enabled unless a ddns policy exists with state false, so a null policy counts as
            // enabled.
            val ddns = mPolicy.ddns
            return !(ddns != null && !ddns.state)
        }

    val isFamilyNative: Boolean
        get() = mPolicy.app?.family?.mode == FamilyMode.NATIVE

    val zoneId: ZoneId
        get() {
            return try {
                if (boxTimeZone.isNotEmpty()) {
                    ZoneId.of(boxTimeZone)
                } else {
                    ZoneId.systemDefault()
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
                ZoneId.systemDefault()
            }
    }

    val isGold: Boolean
        get() = setOf("gold", "gse", "goldpro").contains(model)

    val supportWifiSD: Boolean
        get() {
            return setOf("gold", "gse", "goldpro", "pse").contains(model)
        }

    val isRouterMode: Boolean
        get() = mMode == "router"
    val isAlphaEnabled: Boolean
        get() = releaseType.isAlpha

    val isBetaEnabled: Boolean
        get() = releaseType.isBeta

    val gid: String
        get() = group.gid

    fun isSimpleMode(): Boolean {
        return mMode == "spoof"
    }

    fun isDHCPMode(): Boolean {
        return mMode == "dhcp"
    }

    fun getNonZentelorHosts(): Boolean {
        // True when no host is non-Zentelor, including when the host list is empty.
        return mHosts.hostList.filter { !it.isZentelor() }.count() == 0
    }

    fun isUbuntu22(): Boolean {
        return distCodename == "jammy"
    }

    fun isOpenVPNEnabled(): Boolean {
        // OpenVPN counts as enabled only when the policy both offers VPN and has its VPN state on.
        // isOpenVPNVisible also returns true when the app policy flags openVPN.
        return mPolicy.vpnAvailable && mPolicy.mVpn.state
    }

    fun isOpenVPNVisible(): Boolean {
        return (isOpenVPNEnabled() || mPolicy.app?.openVPN == true)
    }

    fun isWireGuardEnabled(): Boolean {
        // Requires the wireguard feature. With multiple interfaces, it looks for an enabled
        // WireGuard interface named wg0. Otherwise both the wireguard runtime feature and the
        // WireGuard policy state must be on.
        if (!hasFeature("wireguard")) {
            return false
        }
        return if (hasFeature("multiple_network_interfaces")) {
            networkConfig?.networks?.any { it.intf is FWNetworkWireGuard && it.intf.keyName == "wg0" && it.intf.enabled } ?: false
        } else {
            runtimeFeatures.getRuntimeFeature(this, "wireguard")?.enabled == true && mPolicy.wireguard?.state == true
        }
    }

    fun isVPNEnabled(): Boolean {
        return isOpenVPNEnabled() || isWireGuardEnabled()
    }

    fun supportQoSCake(): Boolean {
        return hasFeature("QDISC_CAKE")
    }

    fun showIPv6InVPNServer(): Boolean {
        // red and blue never show IPv6. Other models need at least one public IPv6, plus either
        // DDNS turned off or a DDNS address type other than IPv4. A null ddns policy passes the
        // second test, because its null address type differs from IP4.
        if (setOf("red", "blue").contains(model)) {
            return false
        }
        return publicIp6s.isNotEmpty() && (mPolicy.ddns?.state == false || (mPolicy.ddns?.ipAddressType != IPAddressType.IP4))
    }

    fun eventWithWan(): Boolean {
        // Events carry WAN detail only when the box supports MULTI_WAN_PERF and its config reports
        // multiple WANs.
        return hasFeature("MULTI_WAN_PERF") && networkConfig?.hasMultipleWans() == true
    }

    val countryRuleLimit: Int get() {
        // Limits by model: navy, purple and pse get 10, the gold family 10000000, and everything
        // else 3.
        if (setOf("navy", "purple", "pse").contains(model)) {
            return 10
        } else if (isGold) {
            return 10000000
        }
        return 3
    }

    val modelSupportString: String get() {
        // Maps the model to its support identifier. gold_plus and gold share one value, as do
        // purple and pse; unknown models give n/a.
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
        // True when any guardian's business object has the alias support.
        return guardians.any { it.business?.optString("alias") == "support" }
    }

    val ownedByMSP: Boolean get() {
        // True when a guardianBiz object was parsed and its id differs from the fixed id here. A
        // guardianBiz without an id also counts, because optString then returns an empty string.
        return this.guardianBiz != null && this.guardianBiz?.optString("id") != "0eba60fd-0155-4528-9c32-3b765057433e"
    }

    fun isUnpaired(): Boolean {
        // Unpaired means that no eMember entry carries the signed-in user's eid.
        return apps.eMembers.any { it.eid == UserInfo.instance.eid }.not()
    }

    fun getWebInterfaceUsed(): Boolean {
        return apps.apps.any { it.name == "zentelor_web" }
    }

    val modeSupportString: String get() {
        return when (monitorMode) {
            MonitorMode.dhcp -> "dhcp_mode"
            MonitorMode.router -> "router_mode"
            MonitorMode.spoof -> if (mPolicy.enhancedSpoof) "experimental_simple_mode" else "simple_mode"
            MonitorMode.none -> "don_t_know"
        }
    }

    val firewallPolicy: FWPolicyRules.FWPolicyRule? get() {
        // Builds a template rule from BlockRule.firewallPolicy with pid 0. It returns the first
        // existing rule that isSameRule matches, or null.
        val jsonObj = BlockRule.firewallPolicy()
        val policy = FWPolicyRules.FWPolicyRule()
        jsonObj.put("pid", 0)
        policy.parseFromJson(jsonObj)
        return mPolicyRules.listPolicyRules.firstOrNull { it.isSameRule(policy) }
    }

    fun manualPortForwarding(item: IDevice?): Boolean {
        // Checked in order. VIP profiles always allow it and VPN devices never do. After that,
        // DHCP or router mode allows it for everything. A null item asks the box-level question,
        // answered by simple mode. Any other item is cast to FWHosts.FWHost, so callers must pass
        // a host there or the cast throws.
        if (item is FWVIPProfile) {
            return true
        }

        if (item is IVPNDevice) {
            return false
        }

        if (isDHCPMode() || isRouterMode) {
            return true
        }

        if (item == null) {
            return isSimpleMode()
        } else {
            val host = item as FWHosts.FWHost
            return host.isInOverlayNetwork() || host.isInLanNetwork()
        }
    }

    private fun getOffsetHours(now: Long, tms: Long): Int {
        // Whole hours between the two times, truncated and made positive. With now at 15:00 and an
        // event at 12:40, the gap is 2h20m, which gives 2.
        val cal = Calendar.getInstance()
        cal.setTimeInMillis(tms)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MINUTE,0)
        return abs((now - tms) / 1000 / 3600).toInt()
    }

    // key is hour in 24 hours, value is the state
    fun networkPerfSummary(): MutableMap<Int, NetworkMonitorState> {
        // Hour slots run from 0 to 23, and 23 is the current hour. now is rounded down to the hour
        // and moved one hour ahead, so at 14:20 tNow is 15:00. An event at 14:05 is then 0 hours
        // back and lands in slot 23. One at 12:40 is 2 hours back and lands in slot 21. One more
        // than a day old gives a negative slot.
        val summary = mutableMapOf<Int, NetworkMonitorState>()
        for (i in 0 until 24) {
            summary[i] = NetworkMonitorState.NORMAL
        }

        var initialState = NetworkMonitorState.NORMAL
        val now = Calendar.getInstance()
        now.set(Calendar.MINUTE, 0)
        now.set(Calendar.SECOND, 0)
        now.add(Calendar.HOUR, 1)
        val tNow = now.timeInMillis

        var hasOverall = false
        networkMonitorEvents.forEach {
            // put all overall events into the summary first
            if (it.eventSubType == "overall_wan_state") {
                // Events are applied in list order, so a later event overwrites the slots that an
                // earlier one set.
                val index = 23 - getOffsetHours(tNow, it.tms)
                // An overall event older than the window only sets the starting state. That state
                // is copied to all 24 slots, with a power outage shown as normal.
                if (index < 0) {
                    initialState = it.networkMonitorState
                    for (i in 0 until 24) {
                        summary[i] = if (initialState == NetworkMonitorState.POWER_OUTAGE) NetworkMonitorState.NORMAL else initialState
                    }
                } else {
                    val status = it.networkMonitorState

                    // Network down fills its own slot and every later slot.
                    if (status == NetworkMonitorState.NETWORK_DOWN) {
                        for (i in index until 24) {
                            summary[i] = status
                        }
                    } else if (setOf(NetworkMonitorState.NETWORK_PARTIAL_DOWN, NetworkMonitorState.PACKET_LOSS_OR_LATENCY).contains(status)) {
                        // Partial down or packet loss fills from its slot onward. The starting
                        // slot keeps a network-down state that is already there.
                        for (i in index until 24) {
                            if (i == index && summary[index] == NetworkMonitorState.NETWORK_DOWN) {
                                // keep network down, the more severe impact
                            } else {
                                summary[i] = status
                            }
                        }
                    } else {
                        // Any other state, such as a return to normal, leaves the starting slot as
                        // it is and resets every later slot to normal. The hour in which a problem
                        // ended therefore still shows that problem.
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
            // Only the leading run of normal slots takes the initial state. The loop stops at the
            // first slot holding anything else.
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
        // When no overall event fell inside the window, the latest stored overall event fills its
        // slot and every later slot. An event older than the window starts at slot 0, and a power
        // outage is shown as normal.
        if (!hasOverall && latestOverallEvent != null && latestOverallEvent.eventSubType == "overall_wan_state") {
            val index = 23 - getOffsetHours(tNow, latestOverallEvent.tms)
            val indexToCheck = if (index < 0) 0 else index

            val status = latestOverallEvent.networkMonitorState
            for (i in indexToCheck until 24) {
                summary[i] = if (status == NetworkMonitorState.POWER_OUTAGE) NetworkMonitorState.NORMAL else status
            }
        }

        // Power-outage events are drawn only when the box supports SYSTEM_REBOOT_EVENT. Without it
        // they fall to the else branch and, being neither partial down nor packet loss, change
        // nothing.
        val bRebootEvent = hasFeature("SYSTEM_REBOOT_EVENT")

        // check power outage for each event, from the hour it starts up to the hour of the event
        networkMonitorEvents.forEach {
            val status = it.networkMonitorState

            if (bRebootEvent && status == NetworkMonitorState.POWER_OUTAGE) {
                val index = 23 - getOffsetHours(tNow, it.tms)

                // if the last active timestamp before reboot is available and not later than the event, mark power outage from that hour on
                val activeIndex = 23 - getOffsetHours(tNow, it.rebootLastActiveTms())
                // Example: an outage event in slot 20 with a last active time in slot 17 marks
                // slots 17 to 20. With no last active time, or one later than the event, only slot
                // 20 is marked. Slots below 0 are skipped.
                val indexToCheck = if (it.rebootLastActiveTms() > 0 && activeIndex <= index) activeIndex else index
                for (i in indexToCheck..index) {
                    if (i >= 0) {
                        summary[i] = status
                    }
                }
            } else {
                // Check partial down or packet loss. In case there is network down or power outage in that hour, just ignore it.
                if (setOf(NetworkMonitorState.NETWORK_PARTIAL_DOWN, NetworkMonitorState.PACKET_LOSS_OR_LATENCY).contains(status)) {
                    val index = 23 - getOffsetHours(tNow, it.tms)
                    // A partial-down or packet-loss event marks only its own hour and never
                    // replaces network down or power outage there. Events older than the window
                    // are ignored.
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
        // Matches when the tag set as the new-device tag, turned into a string, equals the given
        // tag's uid.
        return mPolicy.newDeviceTag?.tag?.toString() == group.uid
    }

    fun hasLiveStats() : Boolean {
        return isInLan() && monitoring
    }

    fun hasLiveStatsPerItem():Boolean {
        return hasFeature("live_stats_per_item") && isInLan()
    }

    fun isRouterIP(ip: String?): Boolean {
        // With multiple interfaces, any WAN gateway counts. In every case the legacy primary
        // network's gateway is also compared, so network must have been parsed.
        if (hasFeature("multiple_network_interfaces")) {
            val gateways = if (networkConfig != null && networkConfig?.wanInterfaces != null) {
                networkConfig?.wanInterfaces?.map { it.intf.ipv4Pack.gateway }
            } else {
                mutableListOf()
            }
            if (gateways?.contains(ip) == true) {
                return true
            }
        }

        return ip == network!!.gateway
    }

    fun hasFeature(feature: String): Boolean {
        // Feature support is decided from deviceVersion and model. Before parseFromJson sets them,
        // every check runs with 0.0 and an empty model.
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
        // A wlan0 NIC with an address counts as plugged Wi-Fi whenever developer mode is on.
        // Otherwise its address must start with the given prefix, compared ignoring case.
        val wlan0 = nicStates?.get("wlan0")
        if (wlan0 != null && wlan0.address.isNotEmpty()) {
            return if (LocalConfigManager.instance.isDeveloperModeEnabled) {
                true
            } else {
                wlan0.address.startsWith("20:6D:31", true)
            }
        }
        return false
    }

    val defaultBlockDomainMode: BlockDomainMode get() {
        return if (hasFeature("RULE_DOMAIN_ONLY_BY_DEFAULT")) {
            BlockDomainMode.DomainOnly
        } else {
            BlockDomainMode.Default
        }
    }

    fun isBridgeMode(): Boolean {
        return networkConfig?.bridgeMode == true
    }

    val hasPublicIPV6: Boolean get() {
        // True when any public IPv6 was reported. Also true when the legacy network has a valid
        // non-private IPv6 address together with a non-empty IPv6 gateway.
        return publicIp6s.isNotEmpty() || (network?.ip6_addresses?.isNotEmpty() == true && network?.ip6_addresses?.any { InputValidator.isIPv6(it) && !NetworkUtil.isPrivateIPv6(it) } == true && (network!!.gateway6.isNotEmpty()))
    }

    val publicIPv6: String
        get() {
            if (network != null && network!!.ip6_addresses.isNotEmpty() && network!!.gateway6.isNotEmpty()) {
                for (ip6Address in network!!.ip6_addresses) {
                    if (InputValidator.isIPv6(ip6Address) && !NetworkUtil.isPrivateIPv6(ip6Address)) {
                        return ip6Address
                    }
                }
            }
            return ""
        }

    fun checkMonitoringStatus() {
        // Monitoring needs the policy's monitor flag and a mode other than none. parseFromJson
        // calls this after both the policy and mMode have been read.
        monitoring = mPolicy.monitor && "none" != mMode
    }

    fun updateNetworkConfig(ignoreNetworkProfiles: Boolean = false, shouldUpdateCurrentConfig: Boolean = true, config: FWNetworkConfig = FWNetworkConfig.currentConfig) {
        // Stamps the mode and model onto the passed config, then rebuilds networkConfig from that
        // config's JSON with the network profiles and policy. ignoreNetworkProfiles passes no
        // profiles. The result is written into the group cache under networkConfig. currentConfig
        // is loaded again from networkConfig's JSON, so the two are separate objects.
        config.monitorMode = monitorMode
        config.boxModel = model

        val networkProfile: MutableList<NetworkProfile>? = if (ignoreNetworkProfiles) {
            null
        } else {
            networkProfiles
        }

        networkConfig = FWNetworkConfig.load(config.toJSON(this), networkProfile, mPolicy, model, monitorMode)

        if (shouldUpdateCurrentConfig) {
            // Deep copy as a new current config object instead of assigning it directly.
            FWNetworkConfig.currentConfig = FWNetworkConfig.load(networkConfig!!.toJSON(this), networkProfile, mPolicy, model, monitorMode)
        }

        try {
            // A missing group cache makes the !! throw. The exception is logged and the cache
            // stays as it was, while networkConfig and currentConfig keep their new values.
            val groupCache = FWGroupDataCache.load(gid)!!

            val cacheJson = JSONObject(groupCache)
            val cacheDataJson = cacheJson.getJSONObject("data")
            cacheDataJson.put("networkConfig", networkConfig!!.toJSON(this))
            FWGroupDataCache.store(gid, cacheJson.toString(), false)

        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun updateRulesCache() {
        // Replaces the cached policyRules array with the raw JSON of every current rule. A rule
        // without raw throws before the store, so the cache then stays unchanged.
        try {
            val groupCache = FWGroupDataCache.load(group.gid)!!

            val cacheJson = JSONObject(groupCache)
            val cacheDataJson = cacheJson.getJSONObject("data")
            val boxesArray = JSONArray()
            for (policyRule in mPolicyRules.listPolicyRules) {
                boxesArray.put(policyRule.raw!!)
            }
            cacheDataJson.put("policyRules", boxesArray)
            FWGroupDataCache.store(group.gid, cacheJson.toString(), false)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun enableFeature(name: String, enable: Boolean) {
        runtimeFeatures.enableFeature(this, name, enable)
    }

    fun updateCache() {
        // Patches the cached group data with local edits instead of rebuilding it: policy, runtime
        // feature flags, DNS service config, scan result, host and peer policies, data usage plan,
        // family config, names, passwords and VPN client profiles. Everything is stored in one
        // write at the end. Any exception on the way, such as a missing runtimeFeatures object,
        // leaves the cache untouched.
        try {
            val groupCache = FWGroupDataCache.load(group.gid)!!

            val cacheJson = JSONObject(groupCache)
            val cacheDataJson = cacheJson.getJSONObject("data")

            cacheDataJson.put("policy", mPolicy.toBoxPolicyJSON(this).also {
                it.put("vpnAvailable", mPolicy.vpnAvailable)
            })

            // Update runtime features

            val jsonRuntimeFeatures = cacheDataJson.getJSONObject("runtimeFeatures")
            // Only feature names already in the cache are updated; features known only locally are
            // not added.
            val it = jsonRuntimeFeatures.keys()
            while (it.hasNext()) {
                val name = it.next()
                val runtimeFeature = runtimeFeatures.getRuntimeFeature(this, name)
                if (runtimeFeature != null) {
                    jsonRuntimeFeatures.put(name, runtimeFeature.enabled)
                }
            }

            if (unboundConfig != null) {
                cacheDataJson.put("unboundConfig", unboundConfig!!.toJSON())
            }

            if (weakPasswordScanResult != null) {
                cacheDataJson.put("weakPasswordScanResult", weakPasswordScanResult!!.raw)
            }

            // Update the cached hosts.

            for (host in mHosts.hostList) {
                // Each host is matched to its cached entry by MAC, and only its policy and detect
                // entries are replaced. Hosts missing from the cache are not added.
                val cacheHostsJsonArray = cacheDataJson.optJSONArray("hosts")
                if (cacheHostsJsonArray != null) {
                    for (i in 0 until cacheHostsJsonArray.length()) {
                        val cacheFWHostJSON = cacheHostsJsonArray.optJSONObject(i)

                        if (cacheFWHostJSON != null) {
                            if (cacheFWHostJSON.optString("mac") == host.mac) {
                                cacheFWHostJSON.put("policy", host.policy.toHostJSON(this, host))
                                if (host.detect != null) {
                                    cacheFWHostJSON.put("detect", host.detect?.toJSON())
                                }
                                break
                            }
                        }
                    }
                }
            }

            // Update the WireGuard peers.

            for (peer in wgPeers) {
                // Peers are matched by public key in the same way, and only their policy is
                // replaced.
                val wgPeersJSONArray = cacheDataJson.optJSONArray("wgPeers")
                if (wgPeersJSONArray != null) {
                    for (i in 0 until wgPeersJSONArray.length()) {
                        val cacheWGPeerJSON = wgPeersJSONArray.optJSONObject(i)

                        if (cacheWGPeerJSON != null) {
                            if (cacheWGPeerJSON.optString("publicKey") == peer.publicKey) {
                                cacheWGPeerJSON.put("policy", peer.policy.toVPNDeviceJSON())
                                break
                            }
                        }
                    }
                }
            }

            if (dataUsagePlan != null) {
                cacheDataJson.put("dataUsagePlan", dataUsagePlan!!.toJSON())
            }

            val extensionJson = cacheDataJson.optJSONObject("extension")
            // Family config is written only when the cache already has an extension object.
            extensionJson?.put("family", familyConfig.toJSON())

            cacheDataJson.put("groupName", boxName)
            cacheDataJson.put("sshTs", sshTs)
            cacheDataJson.put("ssh", mSsh)
            cacheDataJson.put("remoteSupportPassword", mRemoteSupportPassword)
            cacheDataJson.put("guardianBiz", guardianBiz)
            cacheDataJson.put("guardians", guardians.toJSONObjectArray())
            // Stored as 1 or 0, the form that parseFromJson reads back.
            cacheDataJson.put("nameInNotif", if (nameInNotif) 1 else 0)

            // Update VPN client profiles.

            for (protocol in VPNProtocol.values()) {
                // For each protocol, the cached list under its key is replaced with the local
                // profiles of that type that keep raw JSON. A protocol with no such profile is
                // written as an empty array.
                vpnClientProfiles.filter { it.raw != null && it.type == protocol.getName() }.let {
                    cacheDataJson.put(protocol.clientProfilesKey, JSONArray().apply {
                        for (p in it) put(p.raw!!)
                    })
                }
            }

            network?.toJSON()?.let { cacheDataJson.put("network", it) }

            FWGroupDataCache.store(group.gid, cacheJson.toString(), false)
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    fun getDNS(networkType: String): List<String>? {
        // Any networkType other than alternative selects the secondary list. If the policy list is
        // null or empty, alternative falls back to the legacy primary network's DNS and the other
        // case to the secondary network's DNS.
        return if ("alternative" == networkType) {
            if (mPolicy.alternativeDnsServers != null && mPolicy.alternativeDnsServers!!.size > 0) {
                mPolicy.alternativeDnsServers
            } else {
                network!!.dns
            }
        } else {
            if (mPolicy.secondaryDNSServers != null && mPolicy.secondaryDNSServers!!.size > 0) {
                mPolicy.secondaryDNSServers
            } else {
                secondaryNetwork!!.dns
            }
        }
    }

    fun getTestTargetDefaultIP(wan: FWWanNetwork?): String {
        return getInternetQualityTestTargets(wan).firstOrNull()?.ip ?: "1.1.1.1"
    }

    fun isVPNClientProfileSelected(profileId: String) = profileId == mPolicy.vpnClient.profile?.id

    fun setDNS(networkType: String, vararg dns: String) {

        val isAlternative = "alternative" == networkType
        if (isAlternative) {
            mPolicy.alternativeDnsServers = mutableListOf()
            for (server in dns) {
                if (!TextUtils.isEmpty((server))) {
                    mPolicy.alternativeDnsServers!!.add(server)
                }
            }
        } else {
            mPolicy.secondaryDNSServers = mutableListOf()
            for (ds in dns) {
                if (!TextUtils.isEmpty((ds))) {
                    mPolicy.secondaryDNSServers!!.add(ds)
                }
            }
        }
    }

    val recentErrorEvent: FWBoxRecentErrorEvent?
        get() {
            // recentErrorEvents is sorted newest first, so this is the newest error, or null when
            // there is none.
            val recentErrorEvents = recentErrorEvents
            return if (recentErrorEvents.isEmpty()) {
                null
            } else {
                val recentErrorEvent = recentErrorEvents[0]
                recentErrorEvent
            }
        }

    val recentErrorEvents: List<FWBoxRecentErrorEvent>
        get() {
            // Keeps error events of type wan_state or dualwan_state that are valid for this box's
            // WANs and at most 24 hours old (86,400,000 ms). It attaches the event under the same
            // key in latestAllStateEvents when that one is OK. Boxes with multiple WANs then keep
            // only dualwan_state, others only wan_state, sorted newest first.
            val recentErrorEvents: MutableList<FWBoxRecentErrorEvent> = mutableListOf()
            val validEventSubTypes = mutableListOf("wan_state", "dualwan_state")
            for ((key, event) in latestStateEventsError) {
                val within24Hrs = (System.currentTimeMillis() - event.tms) <= 24 * 60 * 60 * 1000L

                if (validEventSubTypes.contains(event.eventSubType) && event.isValidWan(this) && within24Hrs) {
                    val recentErrorEvent = FWBoxRecentErrorEvent(event)
                    val okEvent = latestAllStateEvents[key]
                    if (okEvent != null && okEvent.isOk()) {
                        recentErrorEvent.okEvent = okEvent
                    }
                    recentErrorEvents.add(recentErrorEvent)
                }
            }

            val recentErrorEvents1 = if (networkConfig?.hasMultipleWans() == true) {
                recentErrorEvents.filter { it.errorEvent.eventSubType == "dualwan_state" }.toMutableList()
            }  else {
                recentErrorEvents.filter { it.errorEvent.eventSubType == "wan_state" }.toMutableList()
            }

            return recentErrorEvents1.sortedByDescending { it.errorEvent.tms }
        }

    val nicSpeedEvents: List<FWBoxEvent>
        get() {
            // Lists nic_speed events that have a previous state and are newer than the dismiss
            // time saved for this group and event key. A key that was never dismissed reads 0, so
            // its event shows. Results are sorted newest first.
            val nicEventList: MutableList<FWBoxEvent> = ArrayList()

            latestAllStateEvents.filter { it.value.eventSubType == "nic_speed" && it.value.prevState != null }.map { it.value }.forEach {
                val dismissTs = SP.getInstance().getLong("group_dismiss_nic_speed_event_key" + gid + ":" + it.key, 0)
                if (it.tms > dismissTs) nicEventList.add(it)
            }

            return nicEventList.sortedByDescending { it.tms }
        }

    fun updateGlobalCurrentBoxInfo() {
        // Copies version, model, mode, bridge and Wi-Fi flags to FWBoxManager only when this box's
        // group is the current one. The SSH password is saved locally when a timestamp and a
        // password exist and no stored password is at least as new.
        val fwBoxManager = FWBoxManager.getInstance()
        if (gid == FWGroupManager.getInstance().currentGid) {
            fwBoxManager.boxVersion = deviceVersion
            fwBoxManager.boxModel = model
            fwBoxManager.monitorMode = mMode
            fwBoxManager.bridgeMode = isBridgeMode()
            fwBoxManager.hasWiFiHardware = hasWiFiHardware()
        }

        if (sshTs > 0 && mSsh.isNotEmpty()) {
            if (FWPassword.loadLocal(gid)?.let { it.ts >= sshTs } != true) {
                FWPassword(mSsh, sshTs).saveLocal(gid)
            }
        }
    }

    /**
     * Computed once from model on first access, so a later change of model is not reflected.
     */
    private val defaultFeatures by lazy {
        runtimeFeatures.getDefaultFeatures(model)
    }
    @JvmField
    var mGid: String? = null
    @JvmField
    var deviceVersionLong12 : String? = null
    @JvmField
    var runningUpdate = false

    var macVendor: String? = null
        private set

    var last18Flow = FWLast18Flow()
    private var cpus: MutableList<FWCPUInfo> = mutableListOf()
    var last24 = FWLast18Flow()
        private set

    val network6Stats by lazy {
        FW6Stats()
    }

    @JvmField
    var rules = FWRules()
    private var alarmStats = FWAlarmStats()

    private var ddnsHost: String? = null
    private var hasDocker : Boolean = false
    private var envs: MutableList<String> = mutableListOf()
    val vpnClient = FromToPair<VPNClientActive, VPNNetworkStatus>()

    var forwardEinfo: FWPolicyForward.FWForwardEinfo? = null
        private set

    var testerUrls: MutableList<String> = mutableListOf()
    var last60MinsPortFlows: MutableMap<Int, US>? = null
    var portFlows: MutableMap<String, US>? = null
    var last60MinsDomainFlows: List<FWLogData.FWDomainFlow>? = null
    // When portFlows (7 days per WAN port) and the last-60-minute flows were last fetched, in seconds; 0 until
    // the first fetch, which also sets those fields.
    var ext7dFlowTs = 0L
    var top60minFlowTs = 0L

    // The 7-day totals move by the hour block, so they are fetched again after an hour.
    fun shouldFetchExt7dFlow(): Boolean = System.currentTimeMillis() / 1000 - ext7dFlowTs >= 3600

    /**
     * Both fetches run FWBoxLoader inside CoroutinesUtil.withContextIO. Pair each with its
     * shouldFetch check to keep the hourly and per-minute spacing.
     */
    suspend fun loadExt7dFlow() = CoroutinesUtil.withContextIO { FWBoxLoader.fetchExt7dFlow(this@FWBox) }

    // The last 60 minutes move on with every minute.
    fun shouldFetchTop60minFlow(): Boolean = System.currentTimeMillis() / 1000 - top60minFlowTs >= 60

    suspend fun fetchTop60minFlow() = CoroutinesUtil.withContextIO { FWBoxLoader.fetchTop60minFlow(this@FWBox) }

    @JvmField
    var pingParallel = 8

    /**
     * Reads the box from the data object inside jo. A missing jo or data object clears
     * loadCompleted and returns before anything changes. Most later sections catch and log their
     * own errors, so one bad field does not stop the rest. The policy read at the dnsmasq step has
     * no guard, so a payload without policy throws JSONException out of this method, as declared.
     */
    @Throws(JSONException::class)
    override fun parseFromJson(jo: JSONObject?) {
        val data = try {
            jo!!.getJSONObject("data")
        }
        catch (ex: Exception) {
            Logger.e(ex.toString())
            loadCompleted = false
            return
        }
        raw = data


        guardianBiz = data.optJSONObject("guardianBiz")
        // guardians and several later lists are appended to without clearing, so each parse adds
        // to what the object already holds. The others are VPN server profiles, speed test
        // results, monitor events, VIP profiles, virtual WAN groups, VPN client profiles and
        // WireGuard peers.
        guardians.addAll(data.getObjectList("guardians", ::FWGuardian))
        ddnsToken = data.optString("ddnsToken")
        mDeviceVersion = data.optString("version")
        jwt = data.optString("jwt")
        // A version string such as 1.974 becomes 1.974. Anything that does not parse, an empty
        // string included, is logged and gives 0.0, which then drives every hasFeature check.
        deviceVersion = (
            try {
                mDeviceVersion!!.toDouble()
            } catch (ex: Exception) {
                Logger.e(ex.toString())
                0.0
            }
        )
        distCodename = data.optString("distCodename")

        data.optJSONObject("wlan")?.apply {
            optJSONObject("channels")?.apply(wlanChannelMap::fromJSON)
        }

        val profiles = data.optJSONObject("profiles")


        // 0 when the alarm profile or the field is missing.
        defaultLargeUpload2TxMin = profiles?.optJSONObject("alarm")?.optLong("defaultLargeUpload2TxMin") ?: 0

        // Stays null unless the user alarm config for large_upload_2 has a txMin key.
        // hasLargeUploadLimit depends on this value.
        largeUploadLimit = data.optJSONObject("userConfig")
            ?.optJSONObject("profiles")
            ?.optJSONObject("alarm")
            ?.optJSONObject("user")
            ?.optJSONObject("large_upload_2")?.run {
                if (has("txMin")) optLong("txMin") else null
            }

        model = data.optString("model")

        // An empty model is treated as blue, so model checks and feature lookups still have a
        // value.
        if (model == "") {
            model = "blue"
        }

        mMode = data.optString("mode")
        try {
            // An unknown mode string is logged and leaves monitorMode unchanged, while mMode keeps
            // the string just read.
            monitorMode = MonitorMode.valueOf(mMode)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        localDomainSuffix = data.optString("localDomainSuffix", "lan")
        if (data.has("monthlyDataUsage")) {
            monthlyDataUsage = FWMonthlyDataUsage().also {
                it.fromJSON(data.getJSONObject("monthlyDataUsage"))
            }
        }

        if (data.has("unboundConfig")) {
            unboundConfig = FWUnboundConfig().also {
                it.fromJSON(data.getJSONObject("unboundConfig"))
            }
        }

        // The presence of versionUpdate alone marks an update; its time is optional.
        hasVersionUpdate = data.has("versionUpdate")
        if (hasVersionUpdate) {
            versionUpdateTime = data.optJSONObject("versionUpdate")?.optLong("time")
        }
        releaseType = ReleaseType.getByName(data.optString("releaseType"))

        deviceID = data.optString("cpuid")
        bluetoothMacAddress = data.optString("btMac")
        // A literal null string from the server is turned into an empty string.
        if (bluetoothMacAddress == "null") bluetoothMacAddress = ""
        data.optJSONObject("publicIps")?.also {
            it.toStringMap()?.also { map ->
                publicIps = map.toMutableMap()
            }
        }
        publicIp6s = data.getStringList("publicIp6s")

        deviceVersionLong = data.optString("longVersion")

        boxName = data.optString2("groupName")

        // Profiles are rebuilt from the networkProfiles object, one per key, in the order that
        // keys() returns.
        networkProfiles.clear()
        data.optJSONObject("networkProfiles")?.apply {
            for (uuid in keys()) {
                val profile = NetworkProfile()
                profile.fromJSON(getJSONObject(uuid))
                networkProfiles.add(profile)
            }
        }



        // nicStates is replaced only when the payload has nicStates; otherwise the previous map,
        // or null, is kept.
        data.optJSONObject("nicStates")?.also {
            nicStates = mutableMapOf()
            for (intf in it.keys()) {
                FWNicState().apply {
                    parseFromJson(it.getJSONObject(intf))
                    nicStates!![intf] = this
                }
            }
        }

        data.optJSONObject("weakPasswordScanResult")?.also { json ->
            weakPasswordScanResult = WeakPasswordScanResult().apply {
                fromJSON(json)
            }
        }

        try {
            val ept = data.getJSONObject("ept")
            eid = ept.optString("eid")
            // group_member_cnt 3 gives 2 bound apps. A missing ept object throws and is logged,
            // leaving these fields as they were.
            boundAppCount = ept.optInt("group_member_cnt") - 1

            cloudUrl = ept.optString("url")
            // cloudVersion is the text after the last slash of the url, so a url ending in /v2
            // gives v2. A url without a slash gives the whole url.
            val segments = cloudUrl.split("/")
            cloudVersion = segments[segments.size - 1]
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        if (data.has("lastCommitDate")) {
            lastCommitDate = data.optLong("lastCommitDate")
        }

        // A fresh object is assigned first, so this field is an empty object rather than null when
        // last24 is missing or fails to parse.
        last24HourFlowData = FWLast24HourFlowData()
        try {
            if (data.has("last24")) last24HourFlowData!!.parseFromJson(data.getJSONObject("last24"))
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        assets.clear()
        if (data.has("assets")) {
            data.optJSONObject("assets")?.also {
                for (k in it.keys()) {
                    FWAsset().also { asset ->
                        asset.fromJSON(it.optJSONObject(k))
                        assets.add(asset)
                    }
                }
            }
        }

        if (data.has("newLast24")) {
            newLast24HourFlowData = FWFlowChartData()
            newLast24HourFlowData!!.parseFromJson(data.optJSONObject("newLast24"))
        }

        if (data.optJSONArray("vpnProfiles") != null) {
            vpnServerProfiles.addAll(data.getObjectList("vpnProfiles", ::VPNServerProfile))
            vpnServerProfiles.apply {
                // Sorted with VPNServerProfileComparator only when there are at least two
                // profiles.
                if (size > 1) sortWith(VPNServerProfileComparator())
            }
        }

        data.optJSONArray("internetSpeedtestResults")?.also {
            for (i in 0 until it.length()) {
                internetSpeedTestResults.add(
                    FWInternetSpeedTestResult().apply {
                        fromJSON(it.getJSONObject(i))
                    }
                )
            }
        }

        // 0 when rkey or its ts is missing.
        rkeyTs = data.optJSONObject("rkey")?.optLong("ts", 0L) ?: 0L


        // Both state event maps are cleared and refilled, so keys missing from the new payload
        // disappear.
        latestAllStateEvents.clear()
        if (data.has("latestAllStateEvents")) {
            data.getJSONObject("latestAllStateEvents").apply {
                for (k in keys()) {
                    latestAllStateEvents[k] = FWBoxEvents.FWBoxEvent().also {
                        it.fromJSON(getJSONObject(k))
                    }
                }
            }
        }

        latestStateEventsError.clear()
        if (data.has("latestStateEventsError")) {
            data.getJSONObject("latestStateEventsError").apply {
                for (k in keys()) {
                    latestStateEventsError[k] = FWBoxEvents.FWBoxEvent().also {
                        it.fromJSON(getJSONObject(k))
                    }
                }
            }
        }

        networkMonitorEvents.addAll(data.getObjectList("networkMonitorEvents") { FWBoxEvents.FWBoxEvent() })

        vipProfiles.addAll(data.getObjectList("vipProfiles", ::FWVIPProfile))

        virtWanGroups.addAll(data.getObjectList("virtWanGroups", ::VirtualWanGroup))

        // Both charts are created and parsed even when last30 or last60 is absent and
        // optJSONObject yields null.
        last30DaysFlowData = FWFlowChartData()
        last30DaysFlowData!!.parseFromJson(data.optJSONObject("last30"))

        last60MinsFlowData = FWFlowChartData()
        last60MinsFlowData!!.parseFromJson(data.optJSONObject("last60"))

        for (p in VPNProtocol.values()) {
            // OpenVPN and WireGuard client profiles are read at any version; other protocols only
            // from box version 1.974 upward.
            if (p == VPNProtocol.OpenVPN || p == VPNProtocol.WireGuard || deviceVersion >= 1.974) {
                data.optJSONArray(p.clientProfilesKey)?.also { profiles ->
                    for (i in 0 until profiles.length()) {
                        profiles.optJSONObject(i)?.also {
                            VPNClientProfile().apply {
                                parseFromJson(it)
                                vpnClientProfiles.add(this)
                            }
                        }
                    }
                }
            }
        }

        if (data.has("wanTestResult")) {
            wanConnectivity = WanConnectivity().also {
                it.fromJSON(data.getJSONObject("wanTestResult"))
            }
        }

        totalHosts = data.optInt("totalHosts")
        totalPrivateMacHosts = data.optInt("totalPrivateMacHosts")
        try {
            mHosts.parseFromJson(data.getJSONArray("hosts"))
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        try {
            // The first alarm is taken as the newest. When its aid differs from the stored latest
            // id, the old latest becomes firstOldAlarmID: stored a2 and a1 with a new top alarm a3
            // give a3 and a2. Both ids are saved per gid even when unchanged.
            mAlarms.parseFromJson(data.getJSONArray("newAlarms"))
            latestAlarmID = SP.getInstance().getString("latest_alarm_id" + gid, null)
            firstOldAlarmID = SP.getInstance().getString("first_old_alarm_id" + gid, null)
            if (mAlarms.alarms.size > 0) {
                if (mAlarms.alarms[0].aid != latestAlarmID) {
                    firstOldAlarmID = latestAlarmID
                    latestAlarmID = mAlarms.alarms[0].aid
                }
            }
            SP.getInstance().saveString("latest_alarm_id" + gid, latestAlarmID)
            SP.getInstance().saveString("first_old_alarm_id" + gid, firstOldAlarmID)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        tags.clear()
        userTags.clear()
        FWTag.parseMap(tags, data.optJSONObject("tags"))
        FWTag.parseMap(userTags, data.optJSONObject("userTags"))

        customizedCategories.clear()

        // Each category takes its map key as its id before its fields are read.
        data.optJSONObject("customizedCategories")?.apply {
            keys().forEach { key ->
                FWCustomCategory().also { p ->
                    p.id = key
                    p.fromJSON(getJSONObject(key))
                    customizedCategories.add(p)
                }
            }
        }

        mPolicyRules.parseFromJson(data.optJSONArray("policyRules"))
        mExceptionRules.parseFromJson(data.optJSONArray("exceptionRules"))
        try {
            mUpnp.parseFromJson(data.optJSONObject("scan"))
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        try {
            // The policy must be parsed before checkMonitoringStatus, the networkConfig load and
            // the host processing below, which all read mPolicy.
            mPolicy.parseFromJson(data.getJSONObject("policy"))
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        // DHCP ranges are read first from the policy's dnsmasq section. Top-level ranges, read
        // afterwards, replace them when present.
        data.getJSONObject("policy").optJSONObject("dnsmasq")?.run {
            optJSONObject("secondaryDhcpRange")?.run {
                dhcpRangeBegin = optString("begin")
                dhcpRangeEnd = optString("end")
            }
            optJSONObject("alternativeDhcpRange")?.run {
                dhcpRangeBeginAlternative = optString("begin")
                dhcpRangeEndAlternative = optString("end")
            }
        }
        data.optJSONObject("secondaryDhcpRange")?.run {
            dhcpRangeBegin = optString("begin")
            dhcpRangeEnd = optString("end")
        }
        data.optJSONObject("alternativeDhcpRange")?.run {
            dhcpRangeBeginAlternative = optString("begin")
            dhcpRangeEndAlternative = optString("end")
        }

        mDdns.parseFromJson(data)
        mPublicIP = data.optString2("publicIp")
        // A license object is assigned even when parsing fails; it then stays as freshly
        // constructed.
        mLicense = FWLicense().also {
            try {
                it.parseFromJson(data.getJSONObject("license"))
            } catch (ex: Exception) {
                Logger.e(ex.toString())
            }
        }
        mDebugMode = data.optBoolean("systemDebug")
        mRemoteSupport = data.optBoolean("remoteSupport")
        mRemoteSupportConnId = data.optString("remoteSupportConnID")
        mRemoteSupportPassword = data.optString("remoteSupportPassword")

        checkMonitoringStatus()

        mSsh = data.optString("ssh")
        sshTs = data.optLong("sshTs")

        // network and secondaryNetwork get fresh objects on every parse that reaches here, so they
        // are non-null even when the payload lacks them. The !! reads elsewhere depend on this.
        network = FWNetwork()
        try {
            network!!.parseFromJson(data.getJSONObject("network"))
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        secondaryNetwork = FWNetwork()
        try {
            if (data.has("secondaryNetwork")) secondaryNetwork!!.parseFromJson(data.getJSONObject("secondaryNetwork"))
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        bootingComplete = data.optBoolean("bootingComplete")
        // Binding is open only when isBindingOpen is present and equals 1.
        isBindingOpen = data.has("isBindingOpen") && data.optInt("isBindingOpen") == 1

        runtimeFeatures.parseFromJson(data.optJSONObject("runtimeFeatures"))

        if (data.has("extension")) {
            val extensions = data.getJSONObject("extension")
            if (extensions.has("portforward")) {
                val portForward = extensions.getJSONObject("portforward")
                if (portForward.has("maps")) portMappings.parseFromJson(portForward.optJSONArray("maps"))
            }

            extensions.optJSONObject("family")?.apply {
                familyConfig.fromJSON(this)
            }

            extensions.optJSONObject("ruleStats")?.apply {
                ruleStats.fromJSON(this)
            }
        }

        if (data.has("eMembers")) {
            apps.parseFromJson(data.optJSONArray("eMembers"))
        }
        deviceVersionDisplay = ""
        try {
            // Shows the version followed by the last 9 characters of longVersion. A longVersion
            // that is null or shorter than 9 characters throws, is logged and leaves the display
            // empty.
            deviceVersionDisplay = mDeviceVersion + " (" + deviceVersionLong!!.substring(deviceVersionLong!!.length - 9)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        if (data.has("nameInNotif")) {
            nameInNotif = data.optInt("nameInNotif") == 1
        }
        
        if (data.has("forceNotifLocal"))
            forceNotifLocal = data.optBoolean("forceNotifLocal", false)

        if (data.has("activeAlarmCount")) {
            activeAlarmCount = data.optInt("activeAlarmCount")
        }
        if (data.has("archivedAlarmCount")) {
            archivedAlarmCount = data.optInt("archivedAlarmCount")
        }

        boxTimeZone = data.optString("timezone")
        uptime = data.optString("uptime")
        osUptime = data.optString("osUptime")

        if (data.has("fanSpeed")) fanSpeed = data.optInt("fanSpeed")

        data.optJSONObject("dataUsagePlan")?.run {
            dataUsagePlan = DataUsagePlan().also {
                it.fromJSON(this)
            }
        }

        // With multiple network interfaces, networkConfig is loaded when present. Only WireGuard
        // peers whose public key belongs to a peer of some WireGuard interface in that config are
        // kept, and with no config the key set is empty, so no peer is kept.
        if (hasFeature("multiple_network_interfaces")) {
            if (data.has("networkConfig")) {
                networkConfig = FWNetworkConfig.load(data.getJSONObject("networkConfig"), networkProfiles, mPolicy, model, monitorMode)
            }


            // only keep peers that belong to a configured WireGuard network
            val wgEndpoints = networkConfig?.let { fwNetworkConfig ->
                fwNetworkConfig.networks?.let { networks ->
                    networks.filter { it.intf is FWNetworkWireGuard }.flatMap {
                        (it.intf as FWNetworkWireGuard).peers
                    }.map { it.publicKey }.toSet()
                }
            } ?: run {
                setOf()
            }

            wgPeers.addAll(data.getObjectList("wgPeers", ::FWPolicyWireguardPeer).filter {
                it.publicKey in wgEndpoints
            })
        }
        else {
            // Without the feature, every peer is kept.
            wgPeers.addAll(data.getObjectList("wgPeers", ::FWPolicyWireguardPeer))
        }

        if (data.has("safeSearchConfig"))
            safeSearchConfig = SafeSearchConfigureItem.parse(data.getJSONObject("safeSearchConfig"))

        if (data.has("dohConfig"))
            dohConfig = DOHUtil.getItemsFromJSON(
                data.getJSONObject("dohConfig")
            ).toMutableList()

        profiles?.optJSONObject("alarm")?.let {
            alarmProfile = FWAlarmProfile().apply { fromJSON(it) }
        }

        // Runs last so that host processing sees the networks, policy and config. loadCompleted is
        // set only after everything above has run.
        mHosts.processHostList(this)
        loadCompleted = true
    }

    fun initCurrentNetworkConfig() {
        // Copies networkConfig into FWNetworkConfig.currentConfig as a separately loaded object
        // and stamps it with this box's version. Does nothing when networkConfig is null.
        networkConfig?.let {
            Logger.v("initCurrentNetworkConfig: $boxName")
            val loaded = FWNetworkConfig.load(
                networkConfig!!.toJSON(this),
                networkProfiles,
                mPolicy,
                model,
                monitorMode
            )

            FWNetworkConfig.currentConfig = loaded
            FWNetworkConfig.currentConfig.boxVersion = deviceVersion
        }
    }



    val uptimeDisplay: String get() {
        // osUptime is read as seconds and formatted by formatSecondsDuration with 3 as its second
        // argument. Null or non-numeric text gives an empty string.
        return osUptime?.let {
            try {
                HumanReadbilityUtil.formatSecondsDuration(it.toDouble(), 3)
            } catch (e: Exception) {
                ""
            }
        }?: ""
    }

    val allMonitoredSubNets2: List<FWIPV4Pack>
        get() {
            // Order matters to callers. Multi-interface boxes list non-OpenVPN LAN interfaces,
            // then WANs with an IPv4 in simple or DHCP mode, then OpenVPN LANs when visible.
            // Legacy boxes list the primary and secondary networks, then the OpenVPN pack when
            // visible and the WireGuard pack when the feature exists.
            val subnets = mutableListOf<FWIPV4Pack>()
            if (hasFeature("multiple_network_interfaces")) {
                networkConfig!!.lanInterfaces
                    .filterNot { it.intf is FWNetworkOpenVPN}
                    .let {
                        subnets.addAll(it.map { intf ->
                            intf.intf.ipv4Pack
                        })
                    }
                if (isSimpleMode() || isDHCPMode()) {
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

                subnets.add(network!!.getIPV4Pack())
                subnets.add(secondaryNetwork!!.getIPV4Pack())
                if (isOpenVPNVisible()) {
                    subnets.add(mPolicy.mVpn.getIPV4Pack())
                }
                if (hasFeature("wireguard")) {
                    mPolicy.wireguard?.ipv4Pack?.let {
                        subnets.add(it)
                    }
                }
            }
            return subnets
        }

    val allMonitoredInfos: Map<String, String>
        get() {
            // Maps a network name to its IP with subnet. With multiple interfaces, the names come
            // from the interfaces, sorted by name, and empty values are skipped. Legacy boxes use
            // the fixed keys PrimaryNetwork, SecondaryNetwork, OpenVPN and WireGuard.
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
                    subnetsWithKey.sortBy { it.name }
                }
                subnetsWithKey.forEach {
                    it.intf.ipv4Pack.ipWithSubnet.takeIf { str -> str.isNotEmpty() }?.let { ipWithSubnet ->
                        subnets[it.name] = ipWithSubnet
                    }
                }

            } else {

                subnets["PrimaryNetwork"] = network!!.getIPV4Pack().ipWithSubnet
                subnets["SecondaryNetwork"] = secondaryNetwork!!.getIPV4Pack().ipWithSubnet

                if (isOpenVPNVisible()) {
                    subnets["OpenVPN"] = mPolicy.mVpn.getIPV4Pack().firstIPWithSubnet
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
            // Drops the box's own zentelor_lan and zentelor_wan entries. In router mode one
            // zentelor_lan entry is added back, preferring an online one not on wlan1, then any
            // not on wlan1, then the first. That entry gets the primary address, and the name
            // Zentelor when it was Unknown, which changes the shared host object.
            val hosts = mutableListOf<FWHosts.FWHost>()
            mHosts.hostList.forEach {
                if (!(setOf("zentelor_lan", "zentelor_wan").contains(it.type))) {
                    hosts.add(it)
                }
            }
            if (isRouterMode) {
                val lanHosts = mHosts.hostList.filter { it.type == "zentelor_lan" }
                // Append the box's own LAN host, preferring an online one that is not on wlan1
                (lanHosts.firstOrNull { it.isOnline(this) && it.stpPort != "wlan1" }
                    ?: run { lanHosts.firstOrNull { it.stpPort != "wlan1" } }
                    ?: lanHosts.firstOrNull())?.also {
                        it.ip = network?.ip_address ?: ""
                        if (it.bname == "Unknown") {
                            it.bname = "Zentelor"
                        }
                        hosts.add(it)
                    }
            }
            return hosts
        }

    fun getDevices( alwaysIncludeVpnDevice: Boolean = false): List<IDevice> {
        // Hosts come first, then WireGuard peers. alwaysIncludeVpnDevice adds every peer;
        // otherwise peers are added only when VPN_DEVICE is supported.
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
        // Hosts that can take a policy, plus hosts already carrying the given tag even if they
        // cannot. VPN peers are added when VPN_DEVICE_GROUP is supported and getVPNDevices returns
        // them.
        val devices = mutableListOf<IDevice>()
        mHosts.hostList.forEach {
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

    val activeVPNDevices: List<IVPNDevice>
        get() {
            val devices = mutableListOf<IVPNDevice>()
            for (server in vpnServerProfiles) {
                    if (server.isFishboneVPN) {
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
            return devices.filter { it.isOnline(this) }
        }

    val groupsAndUsers: Collection<FWTag>
        get() {
            // Each tag is replaced by its user when getUser finds one.
            val groups = mutableListOf<FWTag>()
            tags.values.forEach {
                groups.add(it.getUser(this) ?: it)
            }
            return groups
        }

    fun getSelectableItems(feature: String?, customHostFilter: ((IFWPolicyHolder) -> Boolean)? = null): List<IFWPolicyHolder> {
        // Builds the pick list in three blocks: networks sorted by their comparator, then groups
        // and users sorted by name, then hosts and VPN peers sorted by name. Without a
        // customHostFilter, hosts and peers already reached through a group or user are left out.
        // dns_booster gets neither networks nor groups. The network block uses the manager's
        // one-argument feature check, not this box's hasFeature.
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
                it.sort()
                policies.addAll(it)
            }
        }

        val allUsersAndGroups =
            if (feature == "dns_booster") listOf() else groupsAndUsers

        val userAndHostKeys = mutableSetOf<Any?>()
        allUsersAndGroups.forEach {
            it.getDevices(this).forEach {
                userAndHostKeys.add(it.key)
            }
        }

        policies.addAll(allUsersAndGroups.sortedBy { it.name })

        val tempAllHostForCurrent = mutableListOf<IFWPolicyHolder>()
        mHosts.hostList.forEach {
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
        // For vpn_client, multi-interface boxes in simple mode drop hosts on a WAN network. Legacy
        // boxes outside DHCP mode drop hosts on the primary network. Iterating over a copy allows
        // the removal, and only hosts are in the list at this point, so the cast holds.
        if (feature == "vpn_client") {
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

        // Peers are added after the vpn_client step, so that step never removes them.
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
            tempAllHostForCurrent.sortBy { it.getName() }
        }
        policies.addAll(tempAllHostForCurrent)
        return policies
    }

    val selectableNetworkItems: List<IFWPolicyHolder> get() {
        // Networks only, filtered like the first block of getSelectableItems but without the
        // feature cases: OpenVPN when visible, and WANs outside router mode. Legacy boxes return
        // an empty list.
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
                                if (monitorMode == MonitorMode.router) false else true
                            }
                            else -> true
                        }
                    }
                }
            }?.toMutableList()?.let {
                it.sort()
                policies.addAll(it)
            }
        }
        return policies
    }

    val localSubnets: List<FWIPV4Pack> get() {
        // Excludes every VPN interface and includes WANs only in DHCP mode. Legacy boxes add the
        // primary network only in DHCP mode and the secondary network in all cases.
        val ret = mutableListOf<FWIPV4Pack>()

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
            if (isDHCPMode()) {
                ret += network!!.getIPV4Pack()
            }
            ret += secondaryNetwork!!.getIPV4Pack()
        }

        return ret
    }

    fun checkNetworkConflict(anotherBox: FWBox): Set<String> {
        // Compares every monitored subnet of this box with every one of the other box. Both sides
        // of each overlapping pair are collected as IP-with-subnet strings, and an empty set means
        // no conflict.
        val ret = mutableSetOf<String>()
        val aSubNets = allMonitoredSubNets2
        for (a in aSubNets) {
            for (b in anotherBox.allMonitoredSubNets2) {
                if (NetworkUtil.isInSameSubnet(a.mask, a.ipv4, b.mask, b.ipv4)) {
                    ret += a.ipWithSubnet
                    ret += b.ipWithSubnet
                }
            }
        }
        return ret
    }

    fun createNewName(): String {
        // Appends a growing number until no other group has that name. With Home taken by another
        // group, Home2 is tried, then Home3.
        var i = 2
        var newName = boxName
        while (FWGroupManager.getInstance().fwGroups.any { it.value.gid != gid && it.value.getXname() == newName }) {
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
        // The guide is needed only outside DHCP and router mode. Every policy-capable device must
        // be outside the VPN network, and there must be no network config or one without LAN
        // interfaces. With no such devices, the all check is true.
        return !isDHCPMode() && !isRouterMode && getDevices().filter { it.canApplyPolicy() }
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
        // dns_booster counts every device that has the policy on. Other features count
        // policy-capable devices whose combined policy status is on.
        var total = 0
        getDevices().forEach {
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
        // Only new_device_tag and ntp_redirect are counted per network; any other feature returns
        // 0.
        val canBeDisabled = setOf(
            "new_device_tag",
            "ntp_redirect"
        ).contains(feature.name)
        var total = 0
        networkConfig?.networks?.forEach {
            if (canBeDisabled) {
                if (it.isPolicyOn(this, feature.name)) ++total
            }
        }
        return total
    }

    fun needSafeLaunch(): Boolean {
        // Safe launch applies when the box has not finished booting and the data did not come from
        // the cache.
        return !bootingComplete && !isCache
    }

    fun getEnabledAlarmFeatures(): List<String> {
        return FWRuntimeFeatures.alarmFeatures.filter {
            runtimeFeatures.getRuntimeFeature(this, it)?.enabled == true
        }
    }

    fun updatePassword(password: String, ts: Long) {
        // The same value becomes both the remote support password and the SSH password. The cache
        // is updated before the local copy is saved.
        mRemoteSupportPassword = password
        mSsh = password
        sshTs = ts
        updateCache()
        FWPassword(password, ts).saveLocal(gid)
    }

    fun getNetworkStatus(wan: FWWanNetwork, config: FWNetworkConfig): NetworkStatus? {
        // Picks the WAN connectivity source: the manager's state while the box is offline,
        // otherwise this box's own. A missing one falls back to the manager's. The manager's also
        // replaces the local one when both first WAN entries have timestamps and the manager's is
        // newer.
        var wanConn =
            if (FWBoxManager.getInstance().boxOffline) {
                FWBoxManager.getInstance()
                    .wanState.wanConnectivity ?: wanConnectivity
            } else {
                wanConnectivity
            }
        if (wanConn == null) {
            wanConn = FWBoxManager.getInstance().wanState.wanConnectivity
        } else {
            // prefer the manager's WAN state when it was reported more recently
            val localTs = wanConn.wans.firstOrNull()?.ts ?: 0L
            val latestTs = FWBoxManager.getInstance().wanState.wanConnectivity?.wans?.firstOrNull()?.ts ?: 0L
            if (localTs > 0L && latestTs > 0L && latestTs > localTs) {
                wanConn = FWBoxManager.getInstance().wanState.wanConnectivity
            }
        }
        if (wanConn != null) {
            val connState = wanConn.wans.find { item ->
                item.key == wan.intf.keyName
            }
            // A WAN missing from the connectivity data is reported as down, except bridge WANs,
            // which get null.
            if (connState == null) {
                return if (wan.isBridgeWAN) {
                    null
                } else {
                    NetworkStatus(active = false, ready = false, carrier = false, pendingTest = false)
                }
            }
            // A full state from the box wins. Single-WAN configs build one from active and
            // carrier, using active for ready as well.
            if (connState.wanConnState != null) {
                return connState.wanConnState
            }
            if (wan.isBridgeWAN) {
                return null
            }
            if (!config.hasMultipleWans()) {
                return NetworkStatus(
                    active = connState.active,
                    ready = connState.active,
                    carrier = connState.carrier,
                    pendingTest = false
                )
            }
        }
        // Multi-WAN configs, and cases with no connectivity data, fall back to the active, ready
        // and pendingTest flags in this WAN's raw network profile, with carrier set true. The
        // result is null when the profile lacks active or ready.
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
                    carrier = true,
                    pendingTest = pendingTest
                )
            } else {
                null
            }
        } else {
            null
        }
    }

    fun getNotDismissedQuarantineDevices(): List<FWHosts.FWHost> {
        // Quarantined hosts. After a dismissal only hosts first found after the dismiss time
        // remain, and hosts with no first-found time are dropped.
        val notDismissedHosts = group.getLastDismissQuarantineTs().let { lastDismissed ->
            val hosts = mHosts.hostList.filter { it.isInQuarantine() }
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

    val wireguardPeerCount: Int get() {
        // Multi-interface boxes count the peers on the WireGuard LAN interface; legacy boxes count
        // wgPeers.
        return if (hasFeature("multiple_network_interfaces")) {
            (networkConfig?.wireGuardLan?.intf as? FWNetworkWireGuard)?.peers?.size ?: 0
        } else {
            wgPeers.size
        }
    }

    fun isWireGuardPeersReachLimit(): Boolean {
        return wireguardPeerCount >= wireGuardPeersReachLimit
    }

    val wireGuardPeersReachLimit: Int get() {
        // 100 peers for boxes with a guardian business or an alpha, beta or dev release; 25
        // otherwise.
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
            // Non-fishbone VPN server profiles are added to the subnet-routing peers. The gold
            // family hits the limit at 10, so 9 still passes; other models hit it at the first
            // one.
            val count = connectedWGNetworkCount + vpnServerProfiles.count { !it.isFishboneVPN }
            return if (setOf("gold", "gse", "goldpro").contains(model)) {
                count >= 10
            } else count >= 1
        }

    fun getWireguard(intf: String = ""): IWireguard? {
        // On multi-interface boxes, no interface name returns the WireGuard LAN interface. A name
        // returns the LAN WireGuard interface with that key name, or null. Legacy boxes return the
        // policy's WireGuard whatever the name.
        return if (hasFeature("multiple_network_interfaces")) {
            if (intf.isEmpty()) {
                networkConfig?.wireGuardLan?.intf as? FWNetworkWireGuard
            } else {
                networkConfig?.lanInterfaces?.firstOrNull { it.intf is FWNetworkWireGuard && it.intf.keyName == intf }?.intf as? FWNetworkWireGuard
            }
        } else {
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
        // Temporary access is always unavailable. Otherwise cached IPs are prepared and a channel
        // check is awaited before the group's LAN availability is read.
        if (group.isTempAccess) {
            return FWGroup.Availibility.UNAVAILABLE
        } else {
            FWBoxLoader.initCachedIp(this)
            CheckChannel.getInstance(this).checkAsync()
            return group.lanAvailibility
        }
    }

    fun getSameVPNProfile(endpoint: String, protocol: VPNProtocol, profileId: String = ""): VPNClientProfile? {
        // Finds another profile with the same server address and type, excluding the given
        // profileId.
        return vpnClientProfiles.firstOrNull { it.serverDDNS == endpoint && it.type == protocol.name && it.id != profileId }
    }

    fun getSameConnectedVPNProfile(profile: VPNClientProfile): VPNClientProfile? {
        // This and the next lookup find another profile on the same server that is currently on:
        // this one of the same type, the next of a different type.
        return vpnClientProfiles.firstOrNull { it.serverDDNS == profile.serverDDNS && it.type == profile.type && it.id != profile.id && it.isOn(this) }
    }

    fun getSameServerDifferentProtocolConnectedVPNProfile(profile: VPNClientProfile): VPNClientProfile? {
        return vpnClientProfiles.firstOrNull { it.serverDDNS == profile.serverDDNS && it.type != profile.type && it.id != profile.id && it.isOn(this) }
    }

    fun upnpEnabled(): Boolean {
        // Legacy boxes always report UPnP as available.
        if (hasFeature("multiple_network_interfaces")) {
            return networkConfig?.isUPNPEnabled() == true
        } else {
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
        // Counts policy-capable devices that get vpn_client from the device itself, its group or
        // user, or its network. Legacy boxes skip the network level. They count a host's own
        // policy only when the host is in the overlay network, and never count non-host devices.
        return getDevices().count { it.canApplyPolicy() && (if (hasFeature("multiple_network_interfaces")) it.isPolicyOn(this, "vpn_client") || it.getGroupOrUser(this)?.isPolicyOn(this, "vpn_client") == true || it.getNetwork(this)?.isPolicyOn(this, "vpn_client") == true else it is FWHosts.FWHost && ((it.isPolicyOn(this, "vpn_client") && it.isInOverlayNetwork()) || it.getGroupOrUser(this)?.isPolicyOn(this, "vpn_client") == true)) }
    }

    fun getVPNClientAppliedCount(profileId: String): Int {
        // Same counting as above, but checked against one VPN client profile id.
        return getDevices().count { it.canApplyPolicy() && (if (hasFeature("multiple_network_interfaces")) it.isPolicyVPNClientOn(this, profileId) || it.getGroupOrUser(this)?.isPolicyVPNClientOn(this, profileId) == true || it.getNetwork(this)?.isPolicyVPNClientOn(this, profileId) == true else it is FWHosts.FWHost && ((it.isPolicyVPNClientOn(this, profileId) && it.isInOverlayNetwork()) || it.getGroupOrUser(this)?.isPolicyVPNClientOn(this, profileId) == true)) }
    }

    fun getDeviceByTargetKey(targetKey: String): IDevice? {
        // Looks up hosts by MAC first, then WireGuard peers by targetKey; an empty key gives null.
        if (targetKey.isEmpty()) {
            return null
        }

        return mHosts.searchByMac(targetKey) ?: wgPeers.firstOrNull {
            it.targetKey == targetKey
        }
    }

    fun getDeviceNameByTargetKey(targetKey: String): String {
        // vpn_profile: keys give OpenVPN for fishboneVPN1, else the matching server profile's
        // client box name by cn, else the key itself. Other keys resolve to the device name or
        // fall back to the key.
        return when {
            targetKey.isEmpty() -> ""
            targetKey.startsWith("vpn_profile:") -> {
                val cn =  targetKey.replace("vpn_profile:", "")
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
        // Like getDeviceByTargetKey, but peers are matched on key instead of targetKey.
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

    /**
     * Looks the key up in networksMap instead of scanning the network list.
     */
    fun getNetworkByKey2(key: String): com.zentelor.chancellor.data.networkconfig.FWNetwork? {
        if (key.isEmpty()) {
            return null
        }

        return networkConfig?.networksMap?.get(key)
    }

    fun getInternetQualityTestSimpleTarget(wan: FWWanNetwork?): InternetQualityTestSimpleTarget {
        var simpleTarget = InternetQualityTestSimpleTarget()

        val networkProfile = getInternetQualityTestNetworkProfile(wan)
        if (networkProfile != null) {
            // Stop collecting once a private DNS server has been taken
            var hasIPv4OrigDNS = false
            for (origDNS in networkProfile.origDns) {
                if (origDNS.isNotEmpty() && !hasIPv4OrigDNS) {
                    simpleTarget.origDNS.add(origDNS)
                    if (NetworkUtil.isValidPrivateIP(origDNS)) {
                        hasIPv4OrigDNS = true
                    }
                }
            }

            var hasIPv4DNS = false
            for (dns in networkProfile.dns) {
                if (dns.isNotEmpty() && ! hasIPv4DNS) {
                    if (!simpleTarget.origDNS.contains(dns)) {
                        simpleTarget.dns.add(dns)
                        if (NetworkUtil.isValidPrivateIP(dns)) {
                            hasIPv4DNS = true
                        }
                    }
                }
            }

            if (networkProfile.gateway.isNotEmpty()) {
                simpleTarget.gateway.add(networkProfile.gateway)
            }
        }

        OnlineConfigManager.instance.testTargets.forEach {
            simpleTarget.publicDNS.add(it.ip)
        }

        return simpleTarget
    }

    private fun getInternetQualityTestNetworkProfile(wan: FWWanNetwork?): NetworkProfile? {
        var networkProfile: NetworkProfile? = null

        // A given WAN selects the profile whose uuid equals the WAN's key. Legacy boxes take the
        // first profile of type wan.
        if (hasFeature("multiple_network_interfaces")) {
            if (wan != null) {
                networkProfile = networkProfiles.firstOrNull { it.uuid == wan.key }
            } else {
                // Prefer an active WAN, then a ready one, then the first configured
                var selWan: FWWanNetwork? = networkConfig?.wanInterfaces?.firstOrNull { getNetworkStatus(it, networkConfig!!)?.active == true }

                if (selWan == null) {
                    selWan = networkConfig?.wanInterfaces?.firstOrNull { getNetworkStatus(it, networkConfig!!)?.ready == true }
                }
                if (selWan == null) {
                    selWan = networkConfig?.wanInterfaces?.getOrNull(0)
                }

                selWan?.key?.let { key ->
                    networkProfiles.firstOrNull { key == it.uuid }?.let {
                        networkProfile = it
                    }
                }
            }
        } else {
            networkProfile = networkProfiles.firstOrNull { it.type == "wan" }
        }

        return networkProfile
    }

    fun getInternetQualityTestTargets(wan: FWWanNetwork?): MutableList<InternetQualityTestTarget> {
        val resultTargets = mutableListOf<InternetQualityTestTarget>()

        val dnsTargetList = mutableListOf<InternetQualityTestTarget>()
        val origDNSTargetList = mutableListOf<InternetQualityTestTarget>()
        val dhcpTargetList = mutableListOf<InternetQualityTestTarget>()

        val networkProfile = getInternetQualityTestNetworkProfile(wan)
        if (networkProfile != null) {
            networkProfile.origDns.forEachIndexed { index, origDNS ->
                if (origDNS.isNotEmpty()) {
                    origDNSTargetList.add(InternetQualityTestTarget("ISP DNS Server ${index + 1}", origDNS, InternetQualityTestTargetType.OrigDNS))
                }
            }

            networkProfile.dns.forEachIndexed { index, dns ->
                if (dns.isNotEmpty()) {
                    if (!origDNSTargetList.any { dns == it.ip }) {
                        dnsTargetList.add(InternetQualityTestTarget("Configured DNS Server ${index + 1}", dns, InternetQualityTestTargetType.DNS))
                    }
                }
            }

            if (networkProfile.gateway.isNotEmpty()) {
                dhcpTargetList.add(InternetQualityTestTarget("Gateway", networkProfile.gateway, InternetQualityTestTargetType.Gateway))
            }
        }

        resultTargets.addAll(origDNSTargetList)
        resultTargets.addAll(dnsTargetList)
        OnlineConfigManager.instance.testTargets.forEach {
            resultTargets.add(InternetQualityTestTarget(it.name, it.ip, InternetQualityTestTargetType.PublicDNS))
        }
        resultTargets.addAll(dhcpTargetList)

        return resultTargets
    }

}
