package com.zentelor.chancellor.model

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
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.extensions.toStringMap
import com.zentelor.chancellor.helpers.DOHUtil
import com.zentelor.chancellor.helpers.SP
import com.orhanobut.logger.Logger

import org.json.JSONException
import org.json.JSONObject

/**
 * Box state filled from the "data" object passed to parseFromJson.
 */
class FWBox : IFWData {
    /**
     * Computed once, on first access, from the model at that moment. A later change to model does
     * not update it.
     */
    private val defaultFeatures by lazy {
        runtimeFeatures.getDefaultFeatures(model)
    }
    var loadCompleted = false
    var raw : JSONObject? = null
        private set
    @JvmField
    var mGid: String? = null
    val latestAllStateEvents: MutableMap<String, FWBoxEvents.FWBoxEvent> = HashMap()
    val latestStateEventsError: MutableMap<String, FWBoxEvents.FWBoxEvent> = HashMap()
    val networkMonitorEvents: MutableList<FWBoxEvents.FWBoxEvent> = ArrayList()
    var boundAppCount = 0
    var runtimeFeatures = FWRuntimeFeatures()
    var model : String = ""
        private set
    val tags: MutableMap<String,FWTag> = HashMap()
    val userTags: MutableMap<String, FWTag> = HashMap()
    val customizedCategories
            : MutableList<FWCustomCategory> = mutableListOf()
    private var localDomainSuffix = ""
    val internetSpeedTestResults: MutableList<FWInternetSpeedTestResult> = mutableListOf()
    private val mExceptionRules = FWExceptionRules()
    var mMode: String = ""
    var totalHosts = 0
    var totalPrivateMacHosts = 0
    var network: FWNetwork? = FWNetwork()
    private var secondaryNetwork: FWNetwork? = FWNetwork()
    val assets: MutableList<FWAsset> = ArrayList()
    var wgPeers: MutableList<FWPolicyWireguardPeer> = ArrayList()
    var isBindingOpen = false
    var distCodename: String = ""
        private set
    var eid: String = ""
        private set
    var mSsh: String = ""
    private var sshTs = 0L
    var mDebugMode = false
    var jwt = ""
        private set
    var monitorMode = MonitorMode.OFF
    var mDeviceVersion: String? = ""
        private set
    var deviceVersion = 0.0
        private set
    var deviceVersionDisplay = ""
        private set
    var deviceVersionLong: String? = ""
        private set
    @JvmField
    var deviceVersionLong12 : String? = null
    var mRemoteSupport = false
    var mRemoteSupportPassword = ""
    var mRemoteSupportConnId = ""
    var last24HourFlowData: FWLast24HourFlowData? = null
    var newLast24HourFlowData: FWFlowChartData? = null
    var last30DaysFlowData: FWFlowChartData? = null
        private set
    var last60MinsFlowData: FWFlowChartData? = null
        private set
    var forceNotifLocal = false
    private val guardians: MutableList<FWGuardian> = ArrayList()
    var vpnClientProfiles: MutableList<VPNClientProfile> = arrayListOf()
    private var guardianBiz: JSONObject? = null

    val vipProfiles: MutableList<FWVIPProfile> = ArrayList()

    val familyConfig = FamilyConfig()
    var weakPasswordScanResult: WeakPasswordScanResult? = null
        private set

    private var cloudUrl = ""
    private var cloudVersion = ""
    var boxName: String  = ""
        private set
    var rkeyTs = 0L
    @JvmField
    var runningUpdate = false

    // 该盒子下所有 network profile
    val networkProfiles : MutableList<NetworkProfile> = arrayListOf()

    /**
     * 记录各 NIC 的状态
     */
    var nicStates: MutableMap<String, FWNicState>? = null
    var networkConfig: FWNetworkConfig? = null
        private set

    var macVendor: String? = null
        private set

    var last18Flow = FWLast18Flow()
    var portMappings = PortMappings()

    var wanConnectivity: WanConnectivity? = null
        private set


    private var versionUpdateTime: Long? = null

    var dataUsagePlan: DataUsagePlan? = null
        private set
    var monthlyDataUsage: FWMonthlyDataUsage? = null
        private set
    private var apps = FWApps()
    var hasVersionUpdate = false
    private var mAlarms = FWAlarms()
    private var cpus: MutableList<FWCPUInfo> = mutableListOf()
    private val mHosts = FWHosts()
    private var mDdns = FWDdns()
    private val mPolicy = FWBoxPolicy()
    private val mPolicyRules = FWPolicyRules()
    private val mUpnp = FWUpnp()

    private var mLicense: FWLicense? = null
    private var vpnServerProfiles: MutableList<VPNServerProfile> = mutableListOf()
    private var ddnsToken = ""
    private var mPublicIP = ""

    var last24 = FWLast18Flow()
        private set

    private var fanSpeed = 0
    var alarmProfile: FWAlarmProfile? = null
        private set
    private var defaultLargeUpload2TxMin: Long = 0

    var largeUploadLimit: Long? = null
        private set
    private var releaseType : ReleaseType? = null
    var unboundConfig: FWUnboundConfig? = null
        private set
    private var ruleStats = FWRuleStats()

    private var safeSearchConfig: MutableList<SafeSearchConfigureItem>? = null
    private var dohConfig: MutableList<DOHConfigureItem>? = null

    var nameInNotif = false

    var deviceID: String? = null
    var bluetoothMacAddress: String? = null
    var bootingComplete = false

    var dhcpRangeBegin: String? = null
    var dhcpRangeEnd: String? = null
    var dhcpRangeBeginAlternative: String? = null
    var dhcpRangeEndAlternative: String? = null

    val network6Stats by lazy {
        FW6Stats()
    }

    @JvmField
    var rules = FWRules()
    private var alarmStats = FWAlarmStats()

    var latestAlarmID: String? = null
    var firstOldAlarmID: String? = null
    private var lastCommitDate = 0L
    val wlanChannelMap = WlanChannelMap()

    private var ddnsHost: String? = null
    private var publicIps: MutableMap<String, String>? = null
    var publicIp6s: MutableList<String> = ArrayList()
    val virtWanGroups: MutableList<VirtualWanGroup> = mutableListOf()
    private var hasDocker : Boolean = false
    private var envs: MutableList<String> = mutableListOf()
    val vpnClient = FromToPair<VPNClientActive, VPNNetworkStatus>()

    var forwardEinfo: FWPolicyForward.FWForwardEinfo? = null
        private set

    var testerUrls: MutableList<String> = mutableListOf()
    var activeAlarmCount = 0
    var archivedAlarmCount = 0
    var boxTimeZone = ""
    var uptime: String? = ""
    var osUptime: String? = ""
    var last60MinsPortFlows: MutableMap<Int, US>? = null
    var portFlows: MutableMap<String, US>? = null
    var last60MinsDomainFlows: List<FWLogData.FWDomainFlow>? = null

    @JvmField
    var pingParallel = 8

    @Throws(JSONException::class)
    override fun parseFromJson(jo: JSONObject?) {
        // A null jo or a missing "data" returns early with loadCompleted false, and no other field
        // is touched.
        val data = try {
            jo!!.getJSONObject("data")
        }
        catch (ex: Exception) {
            Logger.e(ex.toString())
            loadCompleted = false
            return
        }
        // raw is kept even if a later step throws.
        raw = data


        guardianBiz = data.optJSONObject("guardianBiz")
        guardians.addAll(getObjectList(data, "guardians", ::FWGuardian))
        ddnsToken = data.optString("ddnsToken")
        mDeviceVersion = data.optString("version")
        jwt = data.optString("jwt")
        // A non-numeric or empty version becomes 0.0.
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


        // 0 when the alarm profile or the key is absent.
        defaultLargeUpload2TxMin = profiles?.optJSONObject("alarm")?.optLong("defaultLargeUpload2TxMin") ?: 0

        largeUploadLimit = data.optJSONObject("userConfig")
            ?.optJSONObject("profiles")
            ?.optJSONObject("alarm")
            ?.optJSONObject("user")
            ?.optJSONObject("large_upload_2")?.run {
                // Null means the user set no txMin, as distinct from an explicit 0.
                if (has("txMin")) optLong("txMin") else null
            }

        model = data.optString("model")

        // An empty or absent model is treated as "blue".
        if (model == "") {
            model = "blue"
        }

        mMode = data.optString("mode")
        try {
            // valueOf throws on an empty or unknown mode, leaving monitorMode at its previous
            // value (OFF on a fresh instance).
            monitorMode = MonitorMode.valueOf(mMode)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        // "lan" is used only when the key is absent.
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

        // Key presence alone sets the flag. If the value is not an object, versionUpdateTime
        // becomes null.
        hasVersionUpdate = data.has("versionUpdate")
        if (hasVersionUpdate) {
            versionUpdateTime = data.optJSONObject("versionUpdate")?.optLong("time")
        }
        releaseType = ReleaseType.getByName(data.optString("releaseType"))

        deviceID = data.optString("cpuid")
        bluetoothMacAddress = data.optString("btMac")
        // A JSON null read through optString comes back as the text "null", so it is mapped to
        // empty.
        if (bluetoothMacAddress == "null") bluetoothMacAddress = ""
        // publicIps is replaced only when the conversion yields a map; otherwise the previous map
        // stays.
        data.optJSONObject("publicIps")?.also {
            it.toStringMap()?.also { map ->
                publicIps = map.toMutableMap()
            }
        }
        publicIp6s = getStringList(data, "publicIp6s")

        deviceVersionLong = data.optString("longVersion")

        boxName = data.optString2("groupName")

        // networkProfiles is cleared first, so a reparse replaces it. The lists filled by addAll
        // in this method (guardians, vpnServerProfiles, internetSpeedTestResults,
        // networkMonitorEvents, vipProfiles, virtWanGroups, vpnClientProfiles, wgPeers) are
        // appended to, not cleared.
        networkProfiles.clear()
        data.optJSONObject("networkProfiles")?.apply {
            for (uuid in keys()) {
                val profile = NetworkProfile()
                profile.fromJSON(getJSONObject(uuid))
                networkProfiles.add(profile)
            }
        }



        // nicStates stays null when the key is absent. When the key is present, a fresh map
        // replaces the old one.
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

        // A missing "ept" throws at once, so eid, boundAppCount, cloudUrl and cloudVersion keep
        // their previous values.
        try {
            val ept = data.getJSONObject("ept")
            eid = ept.optString("eid")
            // Count minus one. For example, group_member_cnt 3 gives 2. A missing count gives 0 -
            // 1 = -1.
            boundAppCount = ept.optInt("group_member_cnt") - 1

            cloudUrl = ept.optString("url")
            val segments = cloudUrl.split("/")
            // The last path segment: "a/b/v3" gives "v3". A trailing slash gives "".
            cloudVersion = segments[segments.size - 1]
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        if (data.has("lastCommitDate")) {
            lastCommitDate = data.optLong("lastCommitDate")
        }

        // Always a new object, so a missing "last24" leaves it empty rather than null.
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
            vpnServerProfiles.addAll(getObjectList(data, "vpnProfiles", ::VPNServerProfile))
            vpnServerProfiles.apply {
                // Sorting is skipped for zero or one profile.
                if (size > 1) sortWith(vpnServerComparator())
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

        // 0 when "rkey" or its "ts" is absent.
        rkeyTs = data.optJSONObject("rkey")?.optLong("ts", 0L) ?: 0L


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

        networkMonitorEvents.addAll(getObjectList(data, "networkMonitorEvents") { FWBoxEvents.FWBoxEvent() })

        vipProfiles.addAll(getObjectList(data, "vipProfiles", ::FWVIPProfile))

        virtWanGroups.addAll(getObjectList(data, "virtWanGroups", ::VirtualWanGroup))

        last30DaysFlowData = FWFlowChartData()
        last30DaysFlowData!!.parseFromJson(data.optJSONObject("last30"))

        last60MinsFlowData = FWFlowChartData()
        last60MinsFlowData!!.parseFromJson(data.optJSONObject("last60"))

        // Profiles are appended in VPNProtocol declaration order, so the list is grouped by
        // protocol.
        for (p in VPNProtocol.values()) {
            // OpenVPN and WireGuard client profiles are always loaded; other protocols only from
            // version 1.974. An unparsable version gives 0.0, so only those two are loaded.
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
        // Alarm IDs are stored per gid. If the newest alarm differs from the stored latest, the
        // old latest becomes firstOldAlarmID. For example, stored A and newest B give latest B and
        // first old A. Without "newAlarms", getJSONArray throws and nothing is saved.
        try {
            mAlarms.parseFromJson(data.getJSONArray("newAlarms"))
            latestAlarmID = SP.getInstance().getString("latest_alarm_id" + getGid(), null)
            firstOldAlarmID = SP.getInstance().getString("first_old_alarm_id" + getGid(), null)
            // With an empty list or an unchanged newest alarm, both stored values are saved back
            // unchanged.
            if (mAlarms.alarms.size > 0) {
                if (mAlarms.alarms[0].aid != latestAlarmID) {
                    firstOldAlarmID = latestAlarmID
                    latestAlarmID = mAlarms.alarms[0].aid
                }
            }
            SP.getInstance().saveString("latest_alarm_id" + getGid(), latestAlarmID)
            SP.getInstance().saveString("first_old_alarm_id" + getGid(), firstOldAlarmID)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }

        tags.clear()
        userTags.clear()
        FWTag.parseMap(tags, data.optJSONObject("tags"))
        FWTag.parseMap(userTags, data.optJSONObject("userTags"))

        customizedCategories.clear()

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
            mPolicy.parseFromJson(data.getJSONObject("policy"))
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        // Outside any try. Without a "policy" object this throws JSONException out of
        // parseFromJson, so the remaining fields are not parsed and loadCompleted is not set to
        // true.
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
        // Top-level ranges are read after the ones under policy.dnsmasq, so they win when both are
        // present.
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
        // Only the integer value 1 opens binding; an absent key gives false.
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
            // Version plus the last 9 characters of longVersion. For example, "1.975" and a
            // longVersion ending in "abcdef123" give "1.975 (abcdef123". A longVersion shorter
            // than 9 characters throws here, leaving "".
            deviceVersionDisplay = mDeviceVersion + " (" + deviceVersionLong!!.substring(deviceVersionLong!!.length - 9)
        } catch (ex: Exception) {
            Logger.e(ex.toString())
        }
        if (data.has("nameInNotif")) {
            // nameInNotif keeps its previous value when the key is absent; any value other than 1
            // gives false.
            nameInNotif = data.optInt("nameInNotif") == 1
        }
        
        // Changed only when the key is present.
        if (data.has("forceNotifLocal"))
            forceNotifLocal = data.optBoolean("forceNotifLocal", false)

        // Both counts keep their previous values when their keys are absent.
        if (data.has("activeAlarmCount")) {
            activeAlarmCount = data.optInt("activeAlarmCount")
        }
        if (data.has("archivedAlarmCount")) {
            archivedAlarmCount = data.optInt("archivedAlarmCount")
        }

        boxTimeZone = data.optString("timezone")
        uptime = data.optString("uptime")
        osUptime = data.optString("osUptime")

        // fanSpeed keeps its previous value when the key is absent.
        if (data.has("fanSpeed")) fanSpeed = data.optInt("fanSpeed")

        data.optJSONObject("dataUsagePlan")?.run {
            dataUsagePlan = DataUsagePlan().also {
                it.fromJSON(this)
            }
        }

        // networkConfig is built from networkProfiles, mPolicy, model and monitorMode, so all four
        // must already be parsed above.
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

            wgPeers.addAll(getObjectList(data, "wgPeers", ::FWPolicyWireguardPeer).filter {
                it.publicKey in wgEndpoints
            })
        }
        else {
            // Without the feature, every peer is kept, built through fallBackFromJSON.
            wgPeers.addAll(getObjectList(data, "wgPeers", FWPolicyWireguardPeer::fallBackFromJSON))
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

        // Runs after every other field is filled, since it receives the whole box.
        mHosts.processHostList(this)
        // Reached only when no uncaught exception occurred above.
        loadCompleted = true
    }


}
