package com.zentelor.chancellor.model

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.data.FWAlarmProfile
import com.zentelor.chancellor.data.FWCustomCategory
import com.zentelor.chancellor.data.FWInternetSpeedTestResult
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.data.WlanChannelMap
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.data.policy.FamilyMode
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.managers.FWServiceManager
import com.orhanobut.logger.Logger

import java.time.ZoneId
import kotlin.math.roundToInt
import org.json.JSONObject

class FWBox : IFWData {
    var deviceID: String? = null
    var boundAppCount = 0
    var model: String = ""
    var lastCommitDate: Long = 0
    private var releaseType: ReleaseType = ReleaseType.Alpha
    var vpnServerProfiles: List<VPNServerProfile> = listOf()
    var vpnClientProfiles: List<VPNClientProfile> = listOf()
    var localDomainSuffix: String = ""
    var monthlyDataUsage: FWMonthlyDataUsage? = null
    val internetSpeedTestResults: MutableList<FWInternetSpeedTestResult> = ArrayList()

    fun getUpstreamRouterMinMaskLength(): Int {
        // Unlisted models fall back to 19.
        return when (model) {
            "blue", "navy" -> 19
            "red" -> 24
            "purple", "pse" -> 19
            "gold", "gse", "goldpro" -> 18
            else -> 19
        }
    }

    fun isInLan(): Boolean {
        if (hasFeature("multiple_network_interfaces")) {
            // Multi-interface boxes try their network config first, then the service's internal
            // IP. Other boxes try the primary network, then the secondary one.
            if (networkConfig?.findNetworkInSameSubnet(!isRouterMode) != null) return true
            val service = FWServiceManager.findServiceByGid(gid)
            if (service != null && NetworkUtil.isInSameSubnet(MainApplication.getAppContext(), service.internalIpAddress)) return true
        } else {
            if (network != null && NetworkUtil.isInSameSubnet(MainApplication.getAppContext(), network!!.ip_address)) return true
            if (secondaryNetwork != null && NetworkUtil.isInSameSubnet(MainApplication.getAppContext(), secondaryNetwork!!.ip_address)) return true
        }
        return false
    }

    fun getServerIP(): String {
        if (hasFeature("multiple_network_interfaces")) {
            // Checks run in the same order as isInLan. An empty string means the box is not
            // reachable on the local subnet, so callers must handle "".
            networkConfig?.findNetworkInSameSubnet(!isRouterMode)?.let { return it.ipv4Pack.ipv4 }
            val service = FWServiceManager.findServiceByGid(gid)
            if (service != null && NetworkUtil.isInSameSubnet(MainApplication.getAppContext(), service.internalIpAddress)) {
                return service.internalIpAddress ?: ""
            }
        } else {
            if (network != null && NetworkUtil.isInSameSubnet(MainApplication.getAppContext(), network!!.ip_address)) return network!!.ip_address
            if (secondaryNetwork != null && NetworkUtil.isInSameSubnet(MainApplication.getAppContext(), secondaryNetwork!!.ip_address)) return secondaryNetwork!!.ip_address
        }
        return ""
    }

    fun isInVpnMesh(): Boolean {
        var isInVpnMesh = false

        if (hasFeature("multiple_network_interfaces")) {
            val network = networkConfig?.findNetworkInSameSubnet(!isRouterMode)
            // Only a WireGuard network with a non-empty mesh id counts; boxes without multiple
            // interfaces always return false.
            if (network is FWNetworkWireGuard && network.meshId.isNotEmpty()) {
                isInVpnMesh = true
            }
        }

        return isInVpnMesh
    }

    val wlanChannelMap: WlanChannelMap = WlanChannelMap()
    var ddnsToken: String = ""
    var alarmProfile: FWAlarmProfile? = null
    val mPolicy: FWBoxPolicy = FWBoxPolicy()
    var boxName: String = ""
    var boxTimeZone: String = ""
    private var mMode: String? = null

    var monitorMode: MonitorMode = MonitorMode.router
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
    var mSsh: String = ""

    // Monitoring switch of box
    var monitoring: Boolean = false
    var cloudUrl: String = ""
    var cloudVersion: String? = null
    var eid: String = ""
    var bootingComplete: Boolean = false

    var isBindingOpen: Boolean = false

    var isCache: Boolean = false

    var activeAlarmCount: Int = 0
    var archivedAlarmCount: Int = 0
    var sshTs: Long = 0
    var latestAlarmID: String? = null
    var firstOldAlarmID: String? = null
    var additionalPairingDataCache: JSONObject? = null
    var uptime: String? = ""
    var osUptime: String? = ""
    var fanSpeed: Int = 0
        get() {
            return field
        }
        set(value) {
            field = value
        }
    fun getFanSpeedPercent(): String{
        // Scales a raw 0–255 reading to a percentage, e.g. 128 / 255 * 100 = 50.2, shown as "50%".
        // Zero or negative readings give "0%", and readings above 255 give more than 100%.
        return if (fanSpeed > 0) {
            "${(fanSpeed.toDouble() / 255 * 100).roundToInt()}%"
        } else "0%"
    }

    var nameInNotif = false

    var forceNotifLocal = false

    var loadCompleted = false
        private set

    var largeUploadLimit: Long? = null
    val hasLargeUploadLimit: Boolean
        get() {
            // Both conditions must hold: a limit must be set and the "large_upload_2" alarm must
            // be "user". With no alarm profile loaded, this is false.
            if (largeUploadLimit != null) {
                val alarm = mPolicy.profileAlarm?.alarm
                if (alarm?.optString("large_upload_2") == "user") {
                    return true
                }
            }

            return false
        }

    var defaultLargeUpload2TxMin: Long = 0

    val ddnsEnabled: Boolean
        get() {
            val ddns = mPolicy.ddns
            // False only when a DDNS policy exists and its state is off; with no DDNS policy
            // loaded, this reports enabled.
            return !(ddns != null && !ddns.state)
        }

    var runtimeFeatures: FWRuntimeFeatures = FWRuntimeFeatures()

    var portMappings: PortMappings = PortMappings()

    val isFamilyNative: Boolean
        get() = mPolicy.app?.family?.mode == FamilyMode.NATIVE

    val zoneId: ZoneId
        get() {
            return try {
                // An empty zone name falls back to the device's default zone, and so does an id
                // that ZoneId.of rejects.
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

    /**
     * LinkedHashMap keeps the events in insertion order when iterated.
     */
    val latestStateEventsError: MutableMap<String, FWBoxEvents.FWBoxEvent> = LinkedHashMap()

    val latestAllStateEvents: MutableMap<String, FWBoxEvents.FWBoxEvent> = LinkedHashMap()

    var hasVersionUpdate: Boolean = false
        set(value) { field = value }

    var versionUpdateTime: Long? = null
        set(value) { field = value }

    var deviceVersionDisplay: String? = null

    var dataUsagePlan: DataUsagePlan? = null

    val tags: MutableMap<String, FWTag> = LinkedHashMap()

    val userTags: MutableMap<String, FWTag> = LinkedHashMap()

    val customizedCategories: MutableList<FWCustomCategory> = ArrayList()

    val isGold: Boolean
        get() = setOf("gold", "gse", "goldpro").contains(model)

    val supportWifiSD: Boolean
        get() {
            return setOf("gold", "gse", "goldpro", "pse").contains(model)
        }

    var apps: FWApps = FWApps()

    val isRouterMode: Boolean
        get() = mMode == "router"
    val isAlphaEnabled: Boolean
        get() = releaseType.isAlpha()

    val isBetaEnabled: Boolean
        get() = releaseType.isBeta()

    val gid: String
        get() = group.gid

    private var network: FWNetwork? = null
    private var secondaryNetwork: FWNetwork? = null

    var networkConfig: FWNetworkConfig? = null

}
