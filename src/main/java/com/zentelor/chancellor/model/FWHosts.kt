/*
 * Parses a JSON array of host records into FWHost objects kept in hostList and indexed by MAC,
 * then assigns each host a role against a FWBox. parseFromJson builds each FWHost from its JSON
 * object. processHostList must run afterwards: it sets each host's lateinit box, which the domain,
 * network and VPN checks read, and it fills in type, which drives finalType, canApplyPolicy and
 * the status icon. Hosts provide display names, search matching, online and monitoring status,
 * activity text that depends on the sort mode, and per-host policy toggles that are sent to the
 * box as one batch of commands. searchByMac reads a MAC-keyed cache that parseFromJson and
 * removeHost update together with the list.
 */
package com.zentelor.chancellor.model

import android.content.Context
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWHostApi
import com.zentelor.chancellor.data.FWDeviceCategory
import com.zentelor.chancellor.data.FWDeviceType
import com.zentelor.chancellor.data.FWHostActivity
import com.zentelor.chancellor.data.FWIcon
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.features.family.FamilyHelper
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.extensions.getPolicyStatus2
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.ResourceUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.helpers.getPolicy
import com.zentelor.chancellor.helpers.getSelectedVPNClientProfile
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.orhanobut.logger.Logger
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds the parsed hosts of one box. parseFromJson appends without clearing, so each call adds to
 * what is already held. For a repeated MAC the list keeps both hosts while the cache keeps the one
 * parsed last.
 */
class FWHosts : IFWArrayData {

    /**
     * One network device as reported by the box, keyed by its MAC. parseFromJson refreshes most
     * fields on each call. type and box are set instead by FWHosts.processHostList, and type stays
     * at TYPE_OTHER until then.
     */
    class FWHost : IFWData, IDevice, ApplyItem {
       /**
        * Values for type, assigned by processHostList from IP, MAC and name matches. All three
        * Zentelor values count as the box itself in isZentelor and canApplyPolicy.
        */
       companion object {
           const val TYPE_ZENTELOR = "zentelor"
           const val TYPE_ZENTELOR_LAN = "zentelor_lan"
           const val TYPE_ZENTELOR_WAN = "zentelor_wan"
           const val TYPE_ROUTER = "router"
           const val TYPE_MAC = "mac"
           const val TYPE_IPHONE = "iphone"
           const val TYPE_IPAD = "ipad"
           const val TYPE_AP = "ap"
           const val TYPE_OTHER = "other"
       }

        /**
         * Parse time in seconds since the epoch, reset on each parseFromJson call.
         */
        var now: Long = 0;
        var names = mutableListOf<String>()
        var localDomain: String = ""

        /**
         * A user-set domain label; localDomainDisplay and getLocalDomainDisplayWithSuffix use it
         * before localDomain.
         */
        var userLocalDomain: String = ""

        var bname: String? = null
        @JvmField
        var name: String? = null
        var macVendor: String? = null
        var dhcpName: String? = null
        var bonjourName: String? = null
        var hostname: String? = null

        /**
         * Read from dtype.human. It keeps its previous value when dtype is absent, and becomes NaN
         * when dtype exists without a numeric human field, because that is optDouble's default.
         */
        var dtypeHuman: Double = 0.0
        /**
         * Null when the detect object is missing or empty; finalType then falls back to "other".
         */
        var detect: DetectDeviceType? = null
        var stale: Boolean = false

        /**
         * Role label set by processHostList, not by parseFromJson, so a re-parse keeps the
         * previous role.
         */
        var type: String = "other"
        var firstFound: Long? = null

        /**
         * Assigned in processHostList. Reading it earlier, through the domain suffix, subnet,
         * network, VPN or rejoin checks, throws UninitializedPropertyAccessException.
         */
        lateinit var box: FWBox

        /**
         * Interface key. getNetwork returns null when it is empty, and isInLanNetwork and
         * isInWanNetwork compare it with each network's intf uuid.
         */
        var intf: String = ""
        
        /**
         * Parsed in place from the policy key. It also backs enablePolicyAsync, isPolicyOn and the
         * host side of getMonitorStatus.
         */
        override val policy = FWPolicy2()
        override val flowData = FWFlowData()
        override val openPorts = OpenPorts()
        var recentActivity: FWHostRecentActivity? = null

        /**
         * Compared with the router host's stpPort in isWanDevice.
         */
        var stpPort: String = ""
        override var ip: String = ""
        var mac = ""
        var ipv6List = mutableListOf<String>()
        /**
         * Compared with box.group.lastUpdatedTs in isOnline; a value of 0 selects the offline text
         * in getLastActivityText.
         */
        override var lastActive: Long = 0

        /**
         * Only the first element of the activities array is kept; getRecentActivity_2 reads its
         * last flow.
         */
        private var firstActivity: FWHostActivity? = null


        /**
         * The MAC, so all hosts with an empty MAC share the same empty key.
         */
        override val key: String get() {
            return mac
        }

        /**
         * Overwrites this host's fields from one JSON record. optString turns missing string keys
         * into empty strings, not null, so the name fallbacks skip them by emptiness. Any
         * exception stops parsing partway, and the later fields keep their old values.
         */
        override fun parseFromJson(j: JSONObject?) {
            if (j == null) return
            try {
                raw = j
                now = System.currentTimeMillis()/1000

                if (j.has("dtype")) {
                    var object_dtype = j.optJSONObject("dtype")
                    if (object_dtype != null)
                        dtypeHuman = object_dtype.optDouble("human")
                }

                var j_detect = j.optJSONObject("detect")
                // An empty detect object is handled the same as a missing one.
                if (j_detect != null && j_detect.keys().asSequence().toList().isNotEmpty()) {
                    detect = DetectDeviceType()
                    detect?.fromJSON(j_detect)
                } else {
                    detect = null
                }

                stale = j.optBoolean("stale")
                ip = j.optString("ip")

                // Cleared first so a re-parse replaces the list instead of appending. getJSONArray
                // throws if ipv6 is not an array, which aborts the rest of the parse.
                ipv6List.clear()
                if (j.has("ipv6")) {
                    val array = j.getJSONArray("ipv6")
                    for (i in 0 until array.length()) {
                        ipv6List.add(array.getString(i))
                    }
                }
                stpPort = j.optString("stpPort")
                hostname = j.optString("hostname")
                bonjourName = j.optString("bonjourName")
                dhcpName = j.optString("dhcpName")
                mac = j.optString("mac")
                intf = j.optString("intf")
                lastActive = j.optLong("lastActive")
                macVendor = j.optString("macVendor")
                bname = j.optString("bname")
                name = j.optString("name")

                // Same replace-on-reparse rule as ipv6List.
                names.clear()
                if (j.has("names")) {
                    val array = j.getJSONArray("names")
                    for (i in 0 until array.length()) {
                        names.add(array.optString(i))
                    }
                }

                openPorts.parseFromJson(j.optJSONObject("openports"))

                // A missing activities array, or a first element that is not an object, clears
                // firstActivity, so an earlier value does not carry over.
                if (j.has("activities")) {
                    val obj = j.optJSONArray("activities")?.optJSONObject(0)
                    if (obj != null) {
                        val firstActivity = FWHostActivity()
                        firstActivity.parseFromJson(obj)
                        this.firstActivity = firstActivity
                    } else {
                        firstActivity = null
                    }
                } else {
                    firstActivity = null
                }

                // firstFound and policy keep their previous values when their keys are absent,
                // unlike most fields.
                if (j.has("firstFound")) {
                    firstFound = j.optLong("firstFound")
                }

                if (j.has("policy")) {
                    policy.parseFromJson(j.optJSONObject("policy"))
                }

                // flowData reads from the whole record, not from a nested object.
                flowData.parseFromJson(j)

                // optString returns a nested object as its JSON text, so either form parses here.
                // A parse failure sets recentActivity to null without aborting the host parse, and
                // an absent key leaves the previous value in place.
                if(j.has("recentActivity")) {
                    val jStr = j.optString("recentActivity")
                    try {
                        recentActivity = FWHostRecentActivity()
                        recentActivity!!.parseFromJson(JSONObject(jStr))
                    }catch (e: Exception) {
                        recentActivity = null
                        e.printStackTrace()
                    }

                }

                userLocalDomain = j.optString("userLocalDomain")
                localDomain = j.optString("localDomain")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun getGroupOrUser(box: FWBox): FWTag? {
            return policy.getGroupOrUser(box)
        }

        override val name2: String
            get() {
                return this.getName()
            }

        /**
         * Returns the first non-empty of hostname, name, bname, bonjourName, dhcpName and
         * macVendor, otherwise ip. For example, an empty hostname and a name of "Desk" give "Desk"
         * even when bname is set.
         */
        fun getName(): String {
            if (!hostname.isNullOrEmpty())
                return hostname!!
            if (!name.isNullOrEmpty())
                return name!!
            if (!bname.isNullOrEmpty())
                return bname!!
            if (!bonjourName.isNullOrEmpty())
                return bonjourName!!
            if (!dhcpName.isNullOrEmpty())
                return dhcpName!!
            if (!macVendor.isNullOrEmpty())
                return macVendor!!

            return ip
        }

        /**
         * True when the allocation item is static and DHCP is not ignored, whether or not the
         * current ip equals the reserved address; isPin adds that equality check.
         */
        fun hasReservedIP(): Boolean {
            val item = policy.ipAllocation.getIPAllocationItem(this)

            return "static" == item.type && !policy.ipAllocation.dhcpIgnore
        }

        fun isPin(): Boolean {
            val item = policy.ipAllocation.getIPAllocationItem(this)

            return "static" == item.type && !policy.ipAllocation.dhcpIgnore &&
                    ip == item.ipv4
        }

        /**
         * Same fallback chain as getName but without hostname and name, so it starts at bname. It
         * ends at ip, which may be empty.
         */
        fun getDefaultName(): String? {
            if (bname != null && bname!!.isNotEmpty())
                return bname
            if (bonjourName != null && bonjourName!!.isNotEmpty())
                return bonjourName!!
            if (dhcpName != null && dhcpName!!.isNotEmpty())
                return dhcpName!!
            return if (macVendor.isNullOrEmpty()) ip else macVendor
        }

        /**
         * Builds a DNS-style label from getName. It lowercases, flattens to ASCII, turns
         * whitespace runs into dots, drops every other character outside letters, digits, dot and
         * hyphen, trims edge dots and collapses repeated dots. For example, "Kid's iPad  2"
         * becomes "kid's.ipad.2" and then "kids.ipad.2".
         */
        val defaultLocalDomain: String get() {
            return TextUtil.flattenToAscii(getName().lowercase(Locale.getDefault()))
                .replace(Regex("\\s+"), ".")
                .replace(Regex("[^A-Za-z0-9.-]"), "")
                .replace(Regex("^\\.+"), "")
                .replace(Regex("\\.+$"), "")
                .replace(Regex("\\.+"), ".")
        }



        /**
         * Maps finalType to a category id through the device-type table, then looks that id up in
         * the online config's category list. Returns null when the type is unknown or the category
         * id is not listed.
         */
        fun getDeviceCategory(context: Context): FWDeviceCategory? {
            val type = finalType
            // getFinalType maps all three Zentelor types to TYPE_ZENTELOR, so they all fall in
            // "network".
            val category = if (type == "zentelor")
                "network"
            else
                getDeviceType(context, type)?.category

            if (category != null) {
                val configManager = OnlineConfigManager.instance
                val configDeviceCategories = configManager.getDeviceCategories()
                val deviceCategory = configDeviceCategories.firstOrNull { it.categoryId == category }
                if (deviceCategory != null) return deviceCategory
            }

            return null
        }

        override fun getNetwork(box: FWBox): com.zentelor.chancellor.data.networkconfig.FWNetwork? {
            if(intf.isEmpty()) return null
            return box.getNetworkByKey2(intf)
        }

        /**
         * Name, ipv6, MAC, the suffixed domain and the vendor are matched case-insensitively, but
         * ip is matched case-sensitively. An empty searchText matches every host. The domain check
         * reads box, so it needs processHostList to have run unless an earlier field already
         * matched.
         */
        override fun match(box: FWBox, searchText: String): Boolean {
            var name = this.getName()
            if (name.contains(searchText, true))
                return true

            if (ip.contains(searchText))
                return true

            for (val6 in ipv6List)
                if (val6.contains(searchText, true))
                    return true

            if (mac.contains(searchText, true))
                return true

            if (getLocalDomainDisplayWithSuffix().contains(searchText, true))
                return true

            if (macVendor?.contains(searchText, true) == true)
                return true

            return false

        }

        /**
         * Builds the text for the sort mode in sortCommand. Modes 3, 5 and 8 give recent activity,
         * 4 gives online, VPN or last-active status, 6 and 7 give downloaded and uploaded byte
         * totals, 10 and 11 give the MAC, and any other value gives an empty string.
         */
        override fun getLastActivityText(box: FWBox, sortCommand: Int): String {
            return when(sortCommand) {
                3, 5, 8 -> {

                    return this.getRecentActivity_2()

                }
                4 -> {

                    // An online host whose selected VPN client profile is in error shows that
                    // error instead of the online label.
                    if (isOnline(box)) {

                        (this as IFWPolicyHolder).getSelectedVPNClientProfile(box)?.let { vpnClientProfile ->
                            if (vpnClientProfile.getConnectStatus(box) == VPNClientConnectStatus.Error) {
                                return  "VPN Connection Error"
                            }
                        }

                        return LocalizationUtil.getString(R.string.device_status_online)
                    }

                    return if(lastActive != 0L)
                        LocalizationUtil.getString(R.string.devicelist_sort_lastactive) + " " + FormatUtil.formatTimeToRelative(this.lastActive)
                    else
                        LocalizationUtil.getString(R.string.device_status_offline)

                }
                6 -> {
                    HumanReadbilityUtil.convertBytes(this.flowData.flowSummaryData.inbytes) + " " + LocalizationUtil.getString(R.string.devicelist_downloaded)
                }
                7 -> {
                    HumanReadbilityUtil.convertBytes(this.flowData.flowSummaryData.outbytes) + " " + LocalizationUtil.getString(R.string.devicelist_uploaded)
                }
                10, 11 ->
                    mac
                else -> ""
            }
        }

        /**
         * Online means lastActive is less than 600 below the group's last update time. For
         * example, lastUpdatedTs 10000 and lastActive 9500 give 500, which is online; lastActive 0
         * is offline whenever lastUpdatedTs is 600 or more.
         */
        override fun isOnline(box: FWBox): Boolean {
            return (box.group.lastUpdatedTs - lastActive < 600)
        }

        /**
         * When the host's network exists and its policy monitors, the host's own monitor flag
         * decides. When the network does not monitor, the network is reported as the holder with
         * monitoring off. With no network, the host's flag decides.
         */
        override fun getMonitorStatus(box: FWBox): MonitorStatus {

            return this.getNetwork(box)?.let {
                val pair = (it as IFWPolicyHolder).getPolicy(box).monitor
                if (pair) {
                    val hostPolicy = this as IFWPolicyHolder
                    val pair = policy.monitor
                    MonitorStatus(hostPolicy, pair)
                } else {
                    MonitorStatus(it, false)
                }

            } ?: run {
                val hostPolicy = this as IFWPolicyHolder
                val pair = policy.monitor
                MonitorStatus(hostPolicy, pair)
            }
        }


        /**
         * Box-typed hosts get a fixed domain. Other hosts get the user domain, then the reported
         * domain, otherwise an empty string, all without the box suffix.
         */
        val localDomainDisplay: String get() {
            if (isZentelor())
                return "fire.walla"

            if (userLocalDomain.isNotEmpty())
                return userLocalDomain

            if (localDomain.isNotEmpty())
                return localDomain

            return ""
        }

        /**
         * Same order as localDomainDisplay, with box.localDomainSuffix appended. For example,
         * localDomain "kids.ipad" with the suffix "lan" gives "kids.ipad.lan". Box-typed hosts
         * return before box is read.
         */
        fun getLocalDomainDisplayWithSuffix(): String {
            if (isZentelor())
                return "fire.walla"

            if (userLocalDomain.isNotEmpty())
                return userLocalDomain + "." + box.localDomainSuffix

            if (localDomain.isNotEmpty())
                return localDomain + "." + box.localDomainSuffix

            return ""
        }

        /**
         * Subnet test against the box's primary network. Returns false when ip is empty or the box
         * has no primary network.
         */
        fun isInPrimaryNetwork(): Boolean {
            if (ip.isNotEmpty() && box.network != null) {
                return NetworkUtil.isInSameSubnet(
                    box.network!!.netmask,
                    ip,
                    box.network!!.ip_address
                )
            }
            return false
        }

        /**
         * Same subnet test against box.secondaryNetwork, which the VPN and rejoin checks treat as
         * the overlay network.
         */
        fun isInOverlayNetwork(): Boolean {
            if (ip.isNotEmpty() && box.secondaryNetwork != null) {
                return NetworkUtil.isInSameSubnet(
                    box.secondaryNetwork!!.netmask,
                    ip,
                    box.secondaryNetwork!!.ip_address
                )
            }
            return false
        }

        /**
         * Membership by interface uuid rather than by address; false when the box has no network
         * config.
         */
        fun isInLanNetwork(): Boolean {
            return box.networkConfig?.networks?.any {
                it.intf.uuid == this.intf && it is FWLanNetwork
            } ?: false
        }

        fun isInWanNetwork(): Boolean {
            return box.networkConfig?.networks?.any {
                it.intf.uuid == this.intf && it is FWWanNetwork
            } ?: false
        }

        /**
         * True only for a monitored host outside the overlay network, on a box without
         * multiple_network_interfaces that is in dhcp mode.
         */
        val needReJoinForDHCP: Boolean get() {
            if (box.hasFeature("multiple_network_interfaces")) {
                return false
            }

            if (box.mMode != "dhcp")
                return false

            if (isInOverlayNetwork())
                return false

            if (!policy.monitor)
                return false;

            return true
        }

        /**
         * True only for an unmonitored host outside the primary network, on a box without
         * multiple_network_interfaces that is in dhcp mode.
         */
        val needReJoinForLeaveDHCP: Boolean get() {
            if (box.hasFeature("multiple_network_interfaces")) {
                return false
            }

            if ("dhcp" != box.mMode)
                return false

            if (isInPrimaryNetwork())
                return false

            return !policy.monitor
        }

        /**
         * True only on a box without multiple_network_interfaces that is in spoof mode, for a
         * monitored host outside the overlay network whose vpn_client policy status is
         * STATUS_SETUP_REQUIRED.
         */
        val needJoinOverlayForVPN: Boolean get() {
            if (box.hasFeature("multiple_network_interfaces")) {
                return false
            }

            if (box.mMode != "spoof") {
                return false
            }

            if (!policy.monitor) {
                return false
            }

            if (isInOverlayNetwork()) {
                return false
            }

            return (this as IFWPolicyHolder).getPolicyStatus2(box, "vpn_client").status ==
                    FWPolicyStatusType2.STATUS_SETUP_REQUIRED

        }

        /**
         * All four must hold: the box is monitoring, the host type accepts policy, the host is
         * online and getMonitorStatus reports monitoring.
         */
        override fun hasLiveStats(box: FWBox): Boolean {
            return (box.monitoring &&
                    canApplyPolicy() &&
                    isOnline(box) &&
                    this.getMonitorStatus(box).isMonitoring)
        }

        /**
         * Box and router hosts always show on, and offline hosts show off. An online host shows
         * warning when it is WAN-side in bridge mode. It shows danger when it is monitored with
         * acl allowed and its VPN client is in error, and on when monitored with acl allowed
         * otherwise. Any other case shows warning. acl must be set on the host and on its
         * network's interface, or on the host alone when it has no network.
         */
        override fun getStatusIconId(box: FWBox): Int {
            if (isZentelor() || isRouter()) {
                return R.drawable.ic_status_on
            }

            if (isOnline(box)) {

                val monitor = this.getMonitorStatus(box)

                val networkTmp = getNetwork(box)
                val acl = ((networkTmp == null || networkTmp.intf.policy.acl) && policy.acl)

                if (box.isBridgeMode() && isWanDevice(box))
                    return R.drawable.ic_status_warning
                else if (monitor.isMonitoring && acl) {

                    getSelectedVPNClientProfile(box)?.let { vpnClientProfile ->
                        if (vpnClientProfile.getConnectStatus(box) == VPNClientConnectStatus.Error)
                            return R.drawable.ic_status_danger
                    }

                    return R.drawable.ic_status_on
                } else {
                    return R.drawable.ic_status_warning
                }
            } else {
                return R.drawable.ic_status_off
            }
        }

        /**
         * Returns either an FWIcon from the device-type table or an Int drawable id, so callers
         * must handle both. A type with no table entry looks up a drawable named device_<type>,
         * for example device_iphone. It falls back to ic_device_other when that lookup gives 0 or
         * anything throws.
         */
        fun getIconResourceId(): Any {
            try {
                val type = finalType
                getDeviceType(MainApplication.appContext, type)?.let { deviceType ->
                    return FWIcon(deviceType.icon, deviceType.fallbackIcon)
                }

                val resourceId = ResourceUtil.getDrawableResourceId("device_"+type)
                return if (resourceId == 0)
                    R.drawable.ic_device_other
                else
                    resourceId
            } catch (e: Exception) {
                e.printStackTrace()
                return R.drawable.ic_device_other
            }
        }

        // A second hex digit of 2, 6, A or E marks a locally administered (randomized) MAC
        override val hasRandomMac: Boolean
            get() {
                // Hosts without a bname are never reported as randomized.
                if (bname.isNullOrEmpty() || mac.isEmpty()) return false
                return mac[1].uppercaseChar() in listOf('2', '6', 'A', 'E')
            }

        /**
         * True when the box's new-device tag exists in box.tags and is among this host's policy
         * tags. Hosts with no tags return before box is read.
         */
        override fun isInQuarantine(): Boolean {
            if (policy.tags.isEmpty())
                return false

            val tag = box.mPolicy.newDeviceTag?.tag

            return tag != null && box.tags[tag.toString()] != null && policy.tags.contains(tag.toString())
        }

        /**
         * Uses the last flow of the first activity when one exists. If that flow's category is in
         * keywords, it returns the category label plus the date from item.second[0][1]. Otherwise
         * it returns an empty string without consulting recentActivity. Only when there are no
         * flows, or reading them throws, does it fall back to recentActivity, using its category
         * if it is a keyword, else its app name, followed by its date.
         */
        private fun getRecentActivity_2(): String {
            val keywords = setOf("games", "social", "av", "porn", "p2p", "gamble", "shopping", "vpn")

            var result = ""

            try {
                val flowList = this.firstActivity?.activity?.flowList ?: listOf<Pair<String, List<List<Long>>>>()
                if (flowList.isNotEmpty()) {
                    val item = flowList.last()
                    return if (keywords.contains(item.first)) {
                        "${HumanReadbilityUtil.getFlowCategoryDisplay(item.first)} ${FormatUtil.formatTimeToDateOneDay(item.second[0][1])}"
                    } else {
                        result
                    }
                }

            } catch (e: Exception) { e.printStackTrace(); Logger.e(e.toString()) }

            recentActivity?.let {
                val dateString = FormatUtil.formatTimeToDateOneDay(it.ts)
                val category = it.category

                val categoryString = if (category.isNotEmpty() && keywords.contains(category)) {
                    "${HumanReadbilityUtil.getFlowCategoryDisplay(category)} "
                } else if (it.app.isNotEmpty()) {
                    "${it.app} "
                } else { "" }

                if (categoryString.isNotEmpty()) {
                    result = "$categoryString$dateString"
                }
            }

            return result
        }

        val finalType: String get() {
            // A user's feedback type overrides the detected type. A role set by processHostList
            // (Zentelor, router, AP) overrides both.
            var type = detect?.feedbackType

            // With no detect object at all, the type becomes "other" before the role overrides
            // apply.
            if (type == null)
                type = detect?.type ?: "other"

            if (isZentelor()) {
                type = TYPE_ZENTELOR
            } else if (isRouter()) {
                type = TYPE_ROUTER
            } else if (isAP()) {
                type = TYPE_AP
            }

            return type
        }

        fun getDeviceType(context: Context, type: String): FWDeviceType? {
            return OnlineConfigManager.instance.getDeviceTypesMap(context)[type]
        }

        override val targetKey: String
            get() = this.key

        /**
         * Updates the local policy first, then sends it. For family_protect on a box with native
         * family support, the helper's commands come before the policy command, and all commands
         * go to the box group in one batch. The local policy change stays whatever the result.
         */
        override suspend fun enablePolicyAsync(
            box: FWBox,
            category: String,
            enable: Boolean
        ): FWResult {

            policy.enablePolicy(box, category, enable)

            var cmds = mutableListOf<FWCommand>()
            if (category == "family_protect" && box.isFamilyNative) {
                val familyHelper = FamilyHelper(box)
                cmds = familyHelper.buildNativeHolderCategoryCommands(this, enable).toMutableList()
            }
            cmds.add(FWHostApi.buildPolicyCommandWithKeys(box, this, policy, FWPolicy2.getEnablePolicyKeys(category)))

            return FWBoxApi.batchCmdAsync(box.group, cmds)

        }

        /**
         * Router and box types report every policy as off, whatever their stored policy says.
         */
        override fun isPolicyOn(box: FWBox, category: String): Boolean {
            if (!this.canApplyPolicy()) {
                return false
            }

            return policy.isPolicyOn(box, category)
        }

        override fun isPolicyVPNClientOn(box: FWBox, profileId: String): Boolean {
            if (!this.canApplyPolicy()) {
                return false
            }

            return policy.isPolicyVPNClientOn(profileId)
        }

        /**
         * False for the router and the three box types. True otherwise, including AP hosts and
         * hosts that processHostList has not typed yet.
         */
        override fun canApplyPolicy(): Boolean {

            return !listOf(
                TYPE_ROUTER,
                TYPE_ZENTELOR,
                TYPE_ZENTELOR_LAN,
                TYPE_ZENTELOR_WAN
            ).contains(type)
        }

        /**
         * An entry counts only if it is valid IPv6 and not a private address.
         */
        override fun hasPublicIPv6(): Boolean {
            if (ipv6List.isEmpty())
                return  false

            return ipv6List.any { InputValidator.isIPv6(it) && !NetworkUtil.isPrivateIPv6(it) }
        }

        fun isRouter(): Boolean {
            return type == TYPE_ROUTER
        }

        fun isAP(): Boolean {
            return type == TYPE_AP
        }

        fun isZentelor(): Boolean {
            return listOf(
                TYPE_ZENTELOR,
                TYPE_ZENTELOR_LAN,
                TYPE_ZENTELOR_WAN
            ).contains(type)
        }

        /**
         * Applies only when the vpn_client status is on. On boxes with multiple_network_interfaces
         * the network check alone decides; on other boxes the runtime vpn_client feature must also
         * be enabled.
         */
        fun isVPNClientSetupRequired(box: FWBox): Boolean {

            if ((this as IFWPolicyHolder).getPolicyStatus2(box, "vpn_client").status == FWPolicyStatusType2.STATUS_ON) {
                if (box.hasFeature("multiple_network_interfaces")) {
                    if (this.notInVPNNetwork())
                        return true
                } else if (box.runtimeFeatures.isEnabled(box, "vpn_client") && this.notInVPNNetwork())
                    return true
            }

            return false
        }

        /**
         * On boxes with multiple_network_interfaces, a host outside every LAN network counts as
         * outside only in simple mode. On other boxes the host must be in the overlay network.
         */
        override fun notInVPNNetwork(): Boolean {
            if (box.hasFeature("multiple_network_interfaces"))  {
                return box.isSimpleMode() && !this.isInLanNetwork()
            } else {
                return !this.isInOverlayNetwork()
            }
        }

        /**
         * Keys on the MULTIPLE_VPN_CLIENT feature, while isVPNClientSetupRequired keys on
         * multiple_network_interfaces.
         */
        fun needVPNClientNetworkSetup(): Boolean {
            if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                return this.notInVPNNetwork()
            } else {
                return box.runtimeFeatures.isEnabled(box, "vpn_client") && this.notInVPNNetwork()
            }
        }

        /**
         * Uses the first router host in the box's list. A host that shares its non-empty stpPort
         * counts as WAN-side, which includes the router itself when its stpPort is set.
         */
        override fun isWanDevice(box: FWBox): Boolean {
            box.mHosts.hostList.firstOrNull { it.isRouter() }?.stpPort?.let {
                if ((stpPort.isNotEmpty() && stpPort == it))
                    return true
            }

            return false
        }

        /**
         * The last JSON record passed to parseFromJson, kept as-is.
         */
        override var raw: JSONObject? = null
    }

    /**
     * Appends one FWHost for each array element. An element that fails, for example one that is
     * not an object, is logged and skipped. Hosts with an empty MAC are listed but not cached.
     */
    override fun parseFromJson (arrayResp: JSONArray?) {
        if (arrayResp == null) return

        val length = arrayResp.length()
        for (i in 0 until length) {
            try {
                val j = arrayResp.getJSONObject(i)
                val host = FWHost()
                host.parseFromJson(j)
                hostList.add(host)

                if (host.mac.isNotEmpty())
                    cacheForSearch.put(host.mac, host)
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    /**
     * Must follow parseFromJson. It assigns box to every host, then picks a type by the first
     * matching rule: asset MAC, box address, LAN or WAN interface address, box NIC MAC, router
     * address, box NIC MAC again in the fallback branch, then name hints.
     */
    fun processHostList(box: FWBox) {

        val lanNetworks: List<FWLanNetwork> = box.networkConfig?.networks?.filterIsInstance<FWLanNetwork>() ?: emptyList()
        val wanNetworks: List<FWWanNetwork> = box.networkConfig?.networks?.filterIsInstance<FWWanNetwork>() ?: emptyList()
        val macList: List<String> = box.assets.map { it.mac }

        hostList.forEach { host ->
            try {
                host.apply {

                    this.box = box

                    // Asset hosts skip all other checks; return@forEach ends only this host's
                    // iteration.
                    if (macList.contains(this.mac)) {
                        type = FWHost.TYPE_AP
                        return@forEach
                    }

                    val iot = this

                    // Each address rule needs a non-empty ip and a primary network.
                    if (this.ip.isNotEmpty() && box.network != null && this.ip == box.network!!.ip_address) {
                        iot.type = FWHost.TYPE_ZENTELOR
                    } else if (this.ip.isNotEmpty() && box.network != null && lanNetworks.any {it.intf.ipv4Pack.ipv4 == ip }) {
                        iot.type = FWHost.TYPE_ZENTELOR_LAN
                    } else if (this.ip.isNotEmpty() && box.network != null && wanNetworks.any { it.intf.ipv4Pack.ipv4 == ip }) {
                        iot.type = FWHost.TYPE_ZENTELOR_WAN
                    } else if (this.ip.isNotEmpty() && box.network != null && box.nicStates != null
                        && mac.isNotEmpty()
                        && box.nicStates!!.values.any { it.address.equals(mac, true) }) {
                        // A host whose MAC matches a box NIC, ignoring case, is treated as a box
                        // LAN interface.
                        iot.type = FWHost.TYPE_ZENTELOR_LAN
                    } else if (this.ip.isNotEmpty() && box.network != null && box.isRouterIP(this.ip)) {
                        iot.type = FWHost.TYPE_ROUTER
                    } else if (box.nicStates != null && box.nicStates!!.values.any{
                            it.address == iot.mac && iot.type == FWHost.TYPE_OTHER }) {

                        // In router mode, or when ip is empty, a box NIC host is a LAN interface;
                        // otherwise it is the box itself.
                        if (box.isRouterMode) {
                            iot.type = FWHost.TYPE_ZENTELOR_LAN
                        } else if (this.ip.isEmpty()) {
                            iot.type = FWHost.TYPE_ZENTELOR_LAN
                        } else {
                            iot.type = FWHost.TYPE_ZENTELOR
                        }

                    } else if ((iot.bname != null && iot.bname!!.contains("phone", true)) ||
                        (iot.name != null && iot.name!!.contains("phone", true))) {
                        // Name hints are checked in the order phone, pad, mac, ignoring case,
                        // against bname or name. For example, "Kid's iPhone" matches "phone"
                        // first, and a name containing "Macbook" becomes TYPE_MAC. With no match
                        // the type is left unchanged.
                        iot.type = FWHost.TYPE_IPHONE
                    } else if ( iot.bname != null && iot.bname!!.contains("pad", true) ||
                    iot.name != null && iot.name!!.contains("pad", true)) {
                        iot.type = FWHost.TYPE_IPAD
                    } else if (iot.bname != null && iot.bname!!.contains("mac", true) ||
                        iot.name != null && iot.name!!.contains("mac", true)) {
                        iot.type = FWHost.TYPE_MAC
                    }
                }

            } catch (e:Exception) {
                // A failure on one host is printed and the loop continues with the remaining
                // hosts.
                e.printStackTrace()
            }
        }

    }

    /**
     * The live backing list, so later parses and removals show up in it.
     */
    val hostList: MutableList<FWHost> = mutableListOf()
    /**
     * Maps each MAC to its host using exact case. parseFromJson fills it, and removeHost drops
     * entries by MAC.
     */
    private val cacheForSearch: MutableMap<String, FWHost> = mutableMapOf()

    /**
     * Exact-key lookup, so the case must match the reported MAC; empty input returns null.
     */
    fun searchByMac(mac: String): FWHost? {
        if (mac.isEmpty())
            return null
        return  cacheForSearch[mac]
    }

    /**
     * Linear scan that returns the first host with that ip; a null argument matches nothing
     * because ip is never null.
     */
    fun searchByIP(ip: String?): FWHost? {
        return hostList.firstOrNull{ it.ip == ip }
    }

    /**
     * Removes the host from both structures. If another host shares the MAC, the cache entry under
     * that MAC is dropped as well.
     */
    fun removeHost(host: FWHost) {
        hostList.remove(host)
        cacheForSearch.remove(host.mac)
    }

}
