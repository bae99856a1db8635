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

/**
 * Holds one box's cached state; the group passed in is only a fallback when the manager has no
 * group with the same gid.
 */
class FWBox(private val g: FWGroup) : IFWData {
    var ts = 0L
    var raw: JSONObject? = null

    var totalPrivateMacHosts = 0

    var last24HourFlowData: FWLast24HourFlowData? = null
    var last30DaysFlowData: FWFlowChartData? = null
    var newLast24HourFlowData: FWFlowChartData? = null
    var last60MinsFlowData: FWFlowChartData? = null
    var weakPasswordScanResult: WeakPasswordScanResult? = null
    private var latestAlarmID: String? = null // 最新的Alarm ID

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
    val networkProfiles: MutableList<NetworkProfile> = mutableListOf()
    var wanConnectivity: WanConnectivity? = null
    val networkMonitorEvents: MutableList<FWBoxEvents.FWBoxEvent> = mutableListOf()
    val vipProfiles: MutableList<FWVIPProfile> = mutableListOf()
    val familyConfig = FamilyConfig()
    val virtWanGroups: MutableList<VirtualWanGroup> = mutableListOf()
    /**
     * Only this class can change the mode, and it starts as "none".
     */
    var mMode: String = "none"
        private set

    private var additionalPairingDataCache: JSONObject? = null
    private var alarmProfile: FWAlarmProfile? = null
    private var deviceVersionDisplay: String? = null
    private var guardianBiz: JSONObject? = null
    private var monitoring: Boolean = false
    private var monthlyDataUsage: FWMonthlyDataUsage? = null
    private var nameInNotif: Boolean = false
    private var networkConfig: FWNetworkConfig? = null
    private var sshTs: Long = 0L
    private var uptime: String? = null
    private val wlanChannelMap = WlanChannelMap()
    private var ddnsToken: String = ""
    private var monitorMode: MonitorMode = MonitorMode.none
    private var mRemoteSupportConnId: String = ""
    private var mRemoteSupportPassword: String = ""
    private val mPolicy = FWBoxPolicy(this)
    private var cloudUrl: String = ""
    private var runtimeFeatures = FWRuntimeFeatures()
    private var lastCommitDate: Long = -1L
    private var portMappings = PortMappings()
    private var apps = FWApps()
    private var boxName: String = ""
    private var boxTimeZone: String = ""
    private var fanSpeed: Int = -1
    private val latestStateEventsError: MutableMap<String, FWBoxEvents.FWBoxEvent> = mutableMapOf()
    private val latestAllStateEvents: MutableMap<String, FWBoxEvents.FWBoxEvent> = mutableMapOf()
    private var vpnServerProfiles: MutableList<VPNServerProfile> = mutableListOf()
    private var vpnClientProfiles: MutableList<VPNClientProfile> = mutableListOf()
    private var model: String = ""
    private val tags: MutableMap<String, FWTag> = mutableMapOf()
    private val userTags: MutableMap<String, FWTag> = mutableMapOf()
    private val customizedCategories: MutableList<FWCustomCategory> = mutableListOf()
    private var localDomainSuffix: String = "lan"
    private val guardians: MutableList<FWGuardian> = mutableListOf()

    fun getDDNSOrPublicIP(): String {
        // The choice depends only on ddnsEnabled. mPublicIP starts as "", so this can return an
        // empty string before it is set.
        return if (ddnsEnabled) {
            mDdns.getDdns()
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
            // The map is checked for null just above, so the non-null assertion holds unless
            // another thread clears it in between.
            for ((_, nicState) in nicStates!!) {
                // The match ignores case, so lower-case MAC strings also count. One matching NIC
                // is enough, and a null or empty map gives false.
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
                // Keeps only real rules that are not auto or mesh rules and whose targetList is
                // not "1". Grouping runs before the dirty filter, so isDirtyRule is checked on the
                // grouped rules.
                if (rule.isRule && rule.targetList != "1" && !rule.isAuto && !rule.isMeshRule) {
                    ret.add(rule)
                }
            }
            // The result can be empty even when policy rules exist, if every rule is excluded or
            // dirty.
            return FWPolicyRules.groupRules(ret).filter { !it.isDirtyRule(this) }
        }

    var isCache: Boolean = false
    var loadCompleted = false
    override var bootingComplete = false

    var totalHosts: Int = 0

    var activeAlarmCount = 0
        private set
    var archivedAlarmCount = 0
        private set
    private var firstOldAlarmID: String? = null // 最旧的Alarm ID
    var mDebugMode: Boolean = false
    var rkeyTs: Long = 0L

    var mDeviceVersion: String? = null
    var nicStates: MutableMap<String, FWNicState>? = null

    var deviceVersion: Double = 0.0
        private set
    var deviceVersionLong: String? = null

    private var deviceID: String? = null
    var bluetoothMacAddress: String? = null

    var mSsh: String = ""
    var dohConfig: MutableList<DOHConfigureItem>? = null
    var safeSearchConfig: MutableList<SafeSearchConfigureItem>? = null
    var unboundConfig: FWUnboundConfig? = null
    var publicIps: MutableMap<String, String> = mutableMapOf()
    var publicIp6s: List<String> = emptyList()

    private var hasVersionUpdate: Boolean = false
    private var versionUpdateTime: Long? = null
    private var cloudVersion: String? = null
    private var isBindingOpen: Boolean = false

    var dataUsagePlan: DataUsagePlan? = null

    private var osUptime: String? = null

    private var boundAppCount: Int = 0

    val internetSpeedTestResults: List<FWInternetSpeedTestResult> = arrayListOf()

    var forceNotifLocal = false
    private var defaultLargeUpload2TxMin = 0L
    private var largeUploadLimit: Long? = null

    var distCodename: String = ""

    var eid: String = ""

    fun getGroup(): FWGroup {
        // Prefers the manager's current group with this gid, so a newer group instance is used
        // when one is registered.
        val fwGroup = FWGroupManager.instance.findFwGroupById(g.gid)
        return fwGroup ?: g
    }

}
