/*
 * Keeps a box's runtime feature flags, parsed from a JSON object, and builds the feature menu
 * lists from them. parseFromJson fills a private name-to-feature map from every key in the JSON
 * and then makes sure the built-in names are present. getRuntimeFeatures, isEnabled and the
 * companion helpers read that map, mostly through getRuntimeFeature. getRuntimeFeature first
 * updates a feature's enabled flag from the box policy via checkEnable, so a read can change the
 * stored value. Each FWRuntimeFeature picks its menu title, icon and launch action when it is
 * built, and parseFromJson must run before any lookup, since until then the map is empty and every
 * name reports disabled.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.policy.FWPolicyApp
import com.zentelor.chancellor.data.policy.FWPolicyAppFamily
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.enums.FeatureState
import com.zentelor.chancellor.enums.PolicyStatusType
import com.zentelor.chancellor.enums.VPNClientConnectStatus
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.orhanobut.logger.Logger
import org.json.JSONObject

/**
 * Implements IFWData so it can be filled from a JSON object; all of its state is the features map,
 * which each parse replaces as a whole.
 */
class FWRuntimeFeatures : IFWData {
    companion object {
        /**
         * Each constant is both a key in the parsed JSON and the name of a FWRuntimeFeature;
         * getHostPolicyResourceKey maps a few of them to different policy keys.
         */
        const val SCAN = "scan"
        const val VSCAN = "vulnerability"
        const val DEVICE_SERVICE_SCAN = "device_service_scan"
        const val CYBER_SECURITY = "cyber_security"
        const val QOS = "qos"
        const val ALARM_UPNP = "alarm_upnp"
        const val DEVICE_OFFLINE = "device_offline"
        const val DEVICE_ONLINE = "device_online"
        const val VPN_SERVER = "vpn"
        const val VPN_CLIENT = "vpn_client"
        const val DATA_PLAN = "data_plan"
        const val DATA_PLAN_ALARM = "data_plan_alarm"
        const val DDNS = "ddns"
        const val AD_BLOCK = "adblock"
        const val PCAP_SURICATA = "pcap_suricata"
        /**
         * The dot in this name becomes an underscore in setup when the title resource name is
         * built, giving "feature_title_cyber_security_autoBlock".
         */
        const val AUTO_BLOCK = "cyber_security.autoBlock"
        const val SERVICES = "services"
        const val VIDEO = "video"
        const val GAME = "game"
        const val PORN = "porn"
        const val NEW_DEVICE = "new_device"
        const val NEW_DEVICE_TAG = "new_device_tag"
        const val LARGE_UPLOAD = "large_upload"
        const val LARGE_UPLOAD2 = "large_upload_2"
        const val IPV6 = "ipv6"
        const val REKEY = "rekey"
        const val ROUTES = "routes"
        const val NETWORK_MANAGER = "network_manager"
        const val USERS = "users"
        const val ZENTELOR_WEB = "zentelor_web"
        const val WIFI_TEST = "wifi_test"
        const val DNS_PROXY = "dns_proxy"
        const val DNS_OVER_HTTPS = "doh"
        const val NTP_REDIRECT = "ntp_redirect"
        const val UNBOUND = "unbound"
        const val FAMILY_MODE = "family_protect"
        const val SAFE_SEARCH = "safe_search"
        const val DNS_BOOSTER = "dns_booster"
        const val SOCIAL_HOUR = "social_hour"
        const val NETWORK_MONITOR = "network_monitor"
        const val MONITORING = "monitoring"
        const val DUAL_WAN = "dual_wan"
        const val INTERNET_SPEED_TEST = "internet_speedtest"
        const val WIREGUARD = "wireguard"
        const val VPN_DISCONNECT = "vpn_disconnect"
        const val VPN_RESTORE = "vpn_restore"
        const val VPN_CLIENT_CONNECTION = "vpn_client_connection"
        const val ABNORMAL_BANDWIDTH_USAGE = "abnormal_bandwidth_usage"

        val bridgeModeNotSupportedFeatures = arrayListOf(
            QOS,
            ROUTES,
            VPN_CLIENT
        )

        /**
         * A new two-element array is built on each call; true only for the "doh" and "unbound"
         * names.
         */
        fun isDNSService(name: String): Boolean {
            return arrayOf(
                DNS_OVER_HTTPS,
                UNBOUND
            ).contains(name)
        }

        /**
         * Matches both the runtime feature names and the CategoryType values for social and game,
         * so either form of the category returns true.
         */
        fun isParentControlRelated(category: String): Boolean {
            return arrayListOf(
                PORN,
                VIDEO,
                SOCIAL_HOUR,
                GAME,
                CategoryType.SOCIAL.value,
                CategoryType.GAME.value
            ).contains(category)
        }

        fun isDnsBoosterRelated(category: String): Boolean {
            return arrayListOf(
                FAMILY_MODE,
                AD_BLOCK,
                SAFE_SEARCH,
                DNS_OVER_HTTPS,
                UNBOUND
            ).contains(category)
        }

        /**
         * Family protect counts as on when the app family policy state is true, even if the stored
         * runtime flag is off.
         */
        fun isFamilyProtectEnabled(box: FWBox): Boolean {
            val familyPolicy: FWPolicyAppFamily? = box.mPolicy.app?.family

            // Comparing with true also covers a missing app or family policy, where the safe call
            // gives null and the test fails, so control falls through to the runtime flag.
            if ((familyPolicy?.state == true)) {
                return true
            }

            // checkEnable has no branch for FAMILY_MODE, so this is the parsed value or whatever
            // enableFeature last set.
            return box.runtimeFeatures.isEnabled(box, FAMILY_MODE)
        }

        fun isSafeSearchEnabled(box: FWBox): Boolean {
            // SAFE_SEARCH also has no checkEnable branch, and parseFromJson defaults it to false
            // when the JSON omits it.
            return box.runtimeFeatures.isEnabled(box, SAFE_SEARCH)
        }

        /**
         * Social hour comes from policy rules rather than a stored flag: it is on when any global
         * rule for the social category is a temporary block, and an empty rule list gives false.
         */
        fun isSocialHourEnabled(box: FWBox): Boolean {
            val rules = box.mPolicyRules.getGlobalBlockedStatus(box, CategoryType.SOCIAL.value)
            return rules.any { rule -> rule.type == PolicyStatusType.BLOCK_TYPE_TEMPORARILY }
        }

        val alarmFeatures = arrayListOf(
            PORN,
            GAME,
            VIDEO,
            NEW_DEVICE,
            LARGE_UPLOAD,
            LARGE_UPLOAD2,
            CYBER_SECURITY,
            VPN_CLIENT_CONNECTION,
            ALARM_UPNP,
            DEVICE_OFFLINE,
            DEVICE_ONLINE,
            ABNORMAL_BANDWIDTH_USAGE,
            DATA_PLAN_ALARM,
            VPN_DISCONNECT,
            VPN_RESTORE,
            DUAL_WAN
        )
    }

    /**
     * Feature objects keyed by name. Lookups return the stored instance, so changes made by
     * checkEnable or setEnable last until the next parseFromJson.
     */
    private val features = hashMapOf<String, FWRuntimeFeature>()

    /**
     * Names that parseFromJson always puts in the map and that getDefaultFeatures reports.
     */
    private val builtInList = setOf(
        DDNS, AD_BLOCK, SCAN, SERVICES, VPN_SERVER, FAMILY_MODE, SAFE_SEARCH, SOCIAL_HOUR, VPN_CLIENT, QOS, MONITORING, DNS_BOOSTER
    )

    /**
     * Returns either the enabled or the disabled menu entries, chosen by getEnabledFeatures.
     * Composite entries are judged by their parts, and fixed entries are added, then the list is
     * sorted.
     */
    fun getRuntimeFeatures(box: FWBox, getEnabledFeatures: Boolean): List<FWRuntimeFeature> {
        val ret = ArrayList<FWRuntimeFeature>()

        // Candidate keys; any key not in the features map is skipped below, so a name absent from
        // the JSON and not built in shows in neither list.
        val keys = mutableSetOf(
             AUTO_BLOCK, AD_BLOCK, DATA_PLAN, NEW_DEVICE_TAG, SERVICES, DDNS, VPN_SERVER, FAMILY_MODE, VPN_CLIENT
        )

        // Only one of pcap_suricata and qos is listed
        if (box.hasFeature("PCAP_SURICATA")) {
            // PCAP_SURICATA wins when the box has it. QOS is added only without it and only in
            // router monitor mode or on the "navy" model.
            keys += PCAP_SURICATA
        } else if (box.hasFeature("qos") && (box.monitorMode == MonitorMode.router || box.model == "navy")) {
            keys += QOS
        }

        for (key in keys) {
            val feature = features[key] ?: continue
            // Updates the stored flag from policy before it is tested, for the five names that
            // checkEnable handles.
            feature.checkEnable(box)

            // FAMILY_MODE is listed as enabled when any of family protect, safe search or social
            // hour is on, and as disabled only when all three are off. For example, family off and
            // safe search on puts it in the enabled list only.
            if (key == FAMILY_MODE) {
                // all family protect settings
                if (getEnabledFeatures && (isFamilyProtectEnabled(box) || isSafeSearchEnabled(box) || isSocialHourEnabled(box))) {
                    ret.add(feature)
                } else if (!getEnabledFeatures && !isFamilyProtectEnabled(box) && !isSafeSearchEnabled(box) && !isSocialHourEnabled(box)) {
                    ret.add(feature)
                }
                continue
            } else if (key == SERVICES) {
                // any of the services
                val serviceList = mutableSetOf(DNS_OVER_HTTPS)
                if (box.hasFeature("UNBOUND")) {
                    serviceList.add(UNBOUND)
                }
                if (box.hasFeature("NTP") && (box.isRouterMode || box.isBridgeMode())) {
                    serviceList.add(NTP_REDIRECT)
                }
                val enabled = serviceList.any { service -> box.runtimeFeatures.isEnabled(box, service) }

                if (getEnabledFeatures && enabled) {
                    ret.add(feature)
                } else if (!getEnabledFeatures && !enabled) {
                    ret.add(feature)
                }
                continue
            } else if (key == DATA_PLAN_ALARM) {
                // Membership here comes from the data plan usage alarm's isFeatureEnabled, not
                // from the stored flag.
                val alarm = FWAlarms.FWAlarm()
                alarm.type = "ALARM_OVER_DATA_PLAN_USAGE"

                if (alarm.isFeatureEnabled() == getEnabledFeatures)
                    ret.add(feature)
                continue
            } else if (key == DATA_PLAN) {
                // Counts as enabled only when the box has a usage plan and the flag is on, so a
                // null plan puts DATA_PLAN in the disabled list.
                val enabled = box.dataUsagePlan != null && feature.enabled
                if (enabled == getEnabledFeatures) {
                    ret.add(feature)
                }
                continue
            } else if (key == DDNS && box.hasFeature("DISABLE_DDNS")) {
                val enabled = box.ddnsEnabled && feature.enabled
                if (enabled == getEnabledFeatures) {
                    ret.add(feature)
                }
                continue
            }

            // Generic rule: the stored flag must match the list being built.
            if (feature.enabled == getEnabledFeatures)
                ret.add(feature)
        }

        // These entries are built fresh on each call and never stored in the map. They appear only
        // in the enabled list, and SCAN and MONITORING appear there every time.
        if (getEnabledFeatures) {
            if (box.hasFeature("multiple_network_interfaces")) {
                ret.add(FWRuntimeFeature(NETWORK_MANAGER, true))
            }
            if (box.hasFeature("routes")) {
                ret.add(FWRuntimeFeature(ROUTES, true))
            }
            if (box.hasFeature("USERS")) {
                ret.add(FWRuntimeFeature(USERS, true))
            }
            if (!box.ownedByMSP) {
                ret.add(FWRuntimeFeature(ZENTELOR_WEB, true))
            }

            ret.add(FWRuntimeFeature(SCAN, true))
            ret.add(FWRuntimeFeature(MONITORING, true))
        }

        // The WiFi test entry's list depends on whether the phone is on the box's LAN, not on a
        // flag: enabled when in the LAN, disabled when not, with a title that matches that case.
        if (box.hasFeature("WIFI_TEST")) {
            val inLan = box.isInLan()
            val title = FWFeature.getWiFiTestTitle(box, inLan)
            if (getEnabledFeatures) {
                if (inLan) {
                    val feature = FWRuntimeFeature(WIFI_TEST, true)
                    // Set after construction, so this overrides the title that setup chose for
                    // WIFI_TEST.
                    feature.menuName = title
                    ret.add(feature)
                }
            } else {
                if (!inLan) {
                    val feature = FWRuntimeFeature(WIFI_TEST, false)
                    feature.menuName = title
                    ret.add(feature)
                }
            }
        }

        // Entries come back in the comparator's order, not the order in which they were added
        // above.
        if (ret.size > 1) ret.sortWith(FWRuntimeFeatureMenuNameComparator())

        return ret
    }

    /**
     * The built-in features and whether each starts enabled, as parseFromJson fills them in when
     * the box does not list them. The model does not change the list.
     */
    fun getDefaultFeatures(model: String): Map<String, Boolean> {
        // DDNS and DNS_BOOSTER map to true and the other ten built-in names to false, the same
        // defaults parseFromJson uses.
        return builtInList.associateWith { setOf(DDNS, DNS_BOOSTER).contains(it) }
    }

    /**
     * Only checks the map, with no policy update; true for any key from the last parsed JSON and
     * for every built-in name.
     */
    fun hasRuntimeFeature(name: String): Boolean {
        return features.containsKey(name)
    }

    /**
     * Besides returning the stored instance, this updates its enabled flag from the box, so
     * reading a feature can change it; unknown names give null.
     */
    fun getRuntimeFeature(box: FWBox, name: String): FWRuntimeFeature? {
        val feature = features[name]

        feature?.checkEnable(box)

        return feature
    }

    fun isEnabled(box: FWBox, name: String): Boolean {
        return if (hasRuntimeFeature(name)) {
            // The non-null assertion holds because the key was found just before.
            getRuntimeFeature(box, name)!!.enabled
        } else { // Keep feature to be disabled
            // Names that were never parsed report false rather than throwing.
            false
        }
    }

    fun enableFeature(box: FWBox, name: String, enabled: Boolean) {
        // Unknown names are ignored. For SOCIAL_HOUR, QOS, VPN_SERVER, VPN_CLIENT and AUTO_BLOCK,
        // the next lookup recomputes the flag from the box and overwrites the value set here.
        getRuntimeFeature(box, name)?.setEnable(enabled)
    }

    // Some features are turned on and off in other places. Make sure it's synchronized
    fun checkEnable(box: FWBox, name: String) {
        // getRuntimeFeature already runs checkEnable, so the feature's update runs a second time
        // here.
        getRuntimeFeature(box, name)?.checkEnable(box)
    }

    override fun parseFromJson(json: JSONObject?) {
        // Clearing first removes names that the new JSON no longer lists. If the JSON is null, the
        // assertion below throws, the catch logs it, and the map stays empty.
        features.clear()

        try {
            val ids = json!!.keys()
            while (ids.hasNext()) {
                val name = ids.next()
                // optBoolean gives false for values that are neither booleans nor "true" or
                // "false" strings.
                features[name] = FWRuntimeFeature(name, json.optBoolean(name))
            }

            // Make sure built in list in place
            builtInList.forEach {
                // Built-in names present in the JSON get the same value as the first loop gave
                // them. For input {"adblock":true}, adblock, ddns and dns_booster end up true and
                // the other built-ins false.
                if (json.has(it)) {
                    features[it] = FWRuntimeFeature(it, json.optBoolean(it))
                } else {
                    features[it] = FWRuntimeFeature(it,  (setOf(
                        DDNS,
                        DNS_BOOSTER
                    )).contains(it))
                }
            }
        } catch (ex: Exception) {
            // The error is only logged; the map keeps whatever entries were added before the
            // failure.
            Logger.e(ex.toString())
        }
    }

    /**
     * Inner so it can call the outer class's helpers. The name is fixed and the enabled flag is
     * mutable; construction runs setup.
     */
    inner class FWRuntimeFeature(override val name: String, var enabled: Boolean): IFWFeature {
        override var menuName = ""
        override var iconResId = 0
        override var launchAction: ((BaseActivity, (() -> Unit)?) -> Unit)? = null

        fun isBeta() = false
        /**
         * A null box gives NONE. VSCAN and SOCIAL_HOUR are read from policy whatever the flag
         * says, and names without a branch, such as AD_BLOCK or DDNS, also give NONE.
         */
        override fun getStatus(box: FWBox?): FeatureState {
            box ?: return FeatureState.NONE

            if (name == VSCAN) {
                return if (box.mPolicy.vulScan) FeatureState.ENABLED
                       else FeatureState.DISABLED
            } else if (name == SOCIAL_HOUR) {
                return if (isSocialHourEnabled(box)) FeatureState.ENABLED
                       else FeatureState.DISABLED
            } else if (name == VPN_CLIENT) {
                // The flag is checked first, so a disabled VPN client never shows a warning.
                if (!enabled) return FeatureState.DISABLED

                if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                    // With multiple clients, the first profile whose connect status is Error makes
                    // the whole feature WARNING; the return inside let leaves getStatus at once.
                    box.vpnClientProfiles.find {
                        it.getConnectStatus(box) == VPNClientConnectStatus.Error
                    }?.let {
                        return FeatureState.WARNING
                    }
                }

                return FeatureState.ENABLED
            } else if (name == SERVICES) {
                // Same service set and rule as the SERVICES branch of getRuntimeFeatures, so the
                // status matches that entry's list.
                val serviceList = mutableSetOf(DNS_OVER_HTTPS)
                if (box.hasFeature("UNBOUND")) {
                    serviceList.add(UNBOUND)
                }
                if (box.hasFeature("NTP") && (box.isRouterMode || box.isBridgeMode())) {
                    serviceList.add(NTP_REDIRECT)
                }
                val enabled = serviceList.any { service -> box.runtimeFeatures.isEnabled(box, service) }

                return if (enabled) FeatureState.ENABLED else FeatureState.DISABLED
            } else if (name in arrayOf(SAFE_SEARCH, DNS_BOOSTER, DNS_OVER_HTTPS)) {
                // getStatus does not call checkEnable, so these three report the stored flag as it
                // stands.
                return if (enabled) FeatureState.ENABLED else FeatureState.DISABLED
            }

            return FeatureState.NONE
        }

        fun setEnable(enable: Boolean) {
            enabled = enable
        }

        /**
         * Only five names are derived from the box; every other feature keeps its parsed or last
         * set value.
         */
        fun checkEnable(box: FWBox) {
            when (name) {
                SOCIAL_HOUR -> {
                    enabled = isSocialHourEnabled(box)
                }
                QOS -> {
                    // A missing QoS policy counts as off.
                    enabled = box.mPolicy.qos?.state == true
                }
                VPN_SERVER -> {
                    enabled = box.isVPNEnabled()
                }
                VPN_CLIENT -> {
                    // make sure VPN client policy is synced
                    var vpnClientFeatureTurnedOn = false

                    // With multiple clients, the feature is on if any multiClients entry has its
                    // state set; otherwise the single client policy state decides.
                    if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                        val findInMultiClients = box.mPolicy.vpnClient.multiClients.find { vpnClient ->
                            vpnClient.state
                        } != null

                        vpnClientFeatureTurnedOn = findInMultiClients
                    } else if (box.mPolicy.vpnClient.state) {
                        vpnClientFeatureTurnedOn = true
                    }

                    if (!vpnClientFeatureTurnedOn) {
                        // Fallback when policy shows nothing on: any profile with status set turns
                        // the feature on, so all policy states false and one active profile still
                        // gives true.
                        vpnClientFeatureTurnedOn = box.vpnClientProfiles.find { profile -> profile.status } != null
                    }
                    enabled = vpnClientFeatureTurnedOn
                }
                AUTO_BLOCK -> {
                    // On when there is at least one active protect rule.
                    enabled = box.mPolicyRules.getCyberSecurityActiveProtectRules().isNotEmpty()
                }
            }
        }

        // Describes how many devices or networks the feature applies to
        fun getApplyToText(box: FWBox): String? {
            // NEW_DEVICE_TAG and NTP_REDIRECT are counted in networks, not devices: all-networks
            // text, or the network plural with the box's count, for example 3.
            if (setOf(
                    NEW_DEVICE_TAG,
                    NTP_REDIRECT
                ).contains(name)) {
                return if (this.appliedToAllDevices()) {
                    LocalizationUtil.getString(R.string.main_feature_network_all)
                } else {
                    val num = box.getApplyToNetworkNumber(this)
                    LocalizationUtil.getQuantityString(R.plurals.numberOfNetworks, num)
                }
            } else if (this.appliedToAllDevices()) {
                return LocalizationUtil.getString(R.string.main_feature_devices_all)
            } else if (name == DNS_BOOSTER) {
                if (box.getApplyToDeviceNumber(this) == box.getDevices().count { device -> device.canApplyPolicy() }) {
                    return LocalizationUtil.getString(R.string.main_feature_devices_all)
                }
            }
            return LocalizationUtil.getQuantityString(R.plurals.numberOfDevices, box.getApplyToDeviceNumber(this))
        }

        /**
         * Callback for switching all items at once; only features that apply to all devices have one.
         */
        fun getAllItemsSwitchCallback(): (() -> Unit)? {
            // These are the same eight names that appliedToAllDevices maps to a policy field.
            if (!arrayListOf(
                    AD_BLOCK,
                    FAMILY_MODE,
                    SAFE_SEARCH,
                    DNS_OVER_HTTPS,
                    UNBOUND,
                    DEVICE_SERVICE_SCAN,
                    NTP_REDIRECT,
                    NEW_DEVICE_TAG
                ).contains(name)
            ) {
                return null
            }

            // A new callback object is made on each call.
            return FWRuntimeFeatureAllItemsSwitchCallback(this)
        }

        /**
         * Callback for switching a single item on or off.
         */
        val singleItemSwitchCallback: (FWBox, FWPolicy2, IVPNClientProfile?) -> Unit get() {
            // The getter builds a new callback on every read, so two reads do not return the same
            // object.
            return FWRuntimeFeatureSingleItemSwitchCallback(this)
        }

        fun appliedToAllDevices(): Boolean {
            // Reads the policy of FWBoxManager's current box instead of taking a box argument, so
            // results follow whichever box is current. With no current box it returns false.
            val policy = FWBoxManager.instance.currentBox?.mPolicy ?: return false

            return when (name) {
                AD_BLOCK -> policy.adblock
                SAFE_SEARCH -> policy.safeSearch
                UNBOUND -> policy.unbound.state
                DNS_OVER_HTTPS -> policy.dnsOverHttps
                DEVICE_SERVICE_SCAN -> policy.deviceServiceScan
                NTP_REDIRECT -> policy.ntpRedirect
                NEW_DEVICE_TAG -> policy.newDeviceTag?.state == true
                FAMILY_MODE -> policy.family
                else -> false
            }
        }

        fun getHostPolicyResourceKey(): String {
            // Unmapped names are returned as they are, for example GAME becomes "games" and
            // DNS_BOOSTER becomes "dnsCaching", while PORN stays "porn".
            return when (name) {
                SOCIAL_HOUR -> "social"
                AD_BLOCK -> "adblock"
                FAMILY_MODE -> "family"
                SAFE_SEARCH -> "safesearch"
                GAME -> "games"
                DNS_BOOSTER -> "dnsCaching"
                DEVICE_SERVICE_SCAN -> "device_service_scan"
                VPN_CLIENT -> "vpnClient"
                else -> name
            }
        }

        private fun setup() {
            // The regex matches a literal dot, so each dot becomes an underscore.
            val suffix = name.replace("\\.".toRegex(), "_")
            // Default title from a resource named after the feature; the branches below replace it
            // for some names. Names with no branch keep icon 0 and a null launch action.
            menuName = LocalizationUtil.getString("feature_title_$suffix")
            if (name == LARGE_UPLOAD) {
                iconResId = R.drawable.feature_icon_large_upload
            } else if (name == ALARM_UPNP) {
                iconResId = R.drawable.feature_icon_open_ports
            } else if (name == ABNORMAL_BANDWIDTH_USAGE) {
                iconResId = R.drawable.feature_icon_abnormal_bandwidth_usage
            } else if (name == DATA_PLAN) {
                iconResId = R.drawable.feature_icon_data_plan
                launchAction = FWRuntimeFeatureDataUsageSetup
            } else if (name == NEW_DEVICE_TAG) {
                iconResId = R.drawable.feature_icon_new_device_tag
                launchAction = NewDeviceTagAction
            } else if (name == NETWORK_MANAGER) {
                iconResId = R.drawable.network
                menuName = LocalizationUtil.getString(R.string.main_network_title)
                launchAction = NetworkManagerAction
            } else if (name == ROUTES) {
                iconResId = R.drawable.ic_routes
                menuName = LocalizationUtil.getString(R.string.main_routes_title)
                launchAction = RoutesAction
            } else if (name == USERS) {
                iconResId = R.drawable.ic_user
                menuName = "Users"
                launchAction = UsersAction
            } else if (name == ZENTELOR_WEB) {
                iconResId = R.drawable.my_zentelor
                menuName = LocalizationUtil.getString(R.string.feature_title_web)
                launchAction = WebLoginAction
            } else if (name == WIFI_TEST) {
                iconResId = R.drawable.ic_wifi_test
                menuName = LocalizationUtil.getString(R.string.lan_speed_test_wifi_title)
                launchAction = WiFiTestAction
            } else if (name == VPN_DISCONNECT || name == VPN_RESTORE) {
                iconResId = R.drawable.device_control_status_vpn_client_off
            } else if (name == GAME) {
                iconResId = R.drawable.feature_icon_game
            } else if (name == PORN) {
                iconResId = R.drawable.feature_icon_porn
            } else if (name == VIDEO) {
                iconResId = R.drawable.feature_icon_video
            } else if (name == NEW_DEVICE) {
                iconResId = R.drawable.feature_icon_new_device
            } else if (name == DDNS) {
                iconResId = R.drawable.ddns
                launchAction = DDNSAction
            } else if (name == AD_BLOCK) {
                iconResId = R.drawable.adblock
                launchAction = FWRuntimeFeatureSetupAction
            } else if (name == PCAP_SURICATA) {
                // PCAP_SURICATA reuses the ad block icon but has its own launch action.
                iconResId = R.drawable.adblock
                launchAction = FWRuntimeFeaturePcapSetup
            } else if (name == SCAN) {
                iconResId = R.drawable.ic_scan
                menuName = "Scan"
                launchAction = FWRuntimeFeatureScanSetup
            } else if (name == MONITORING) {
                iconResId = R.drawable.monitor_on_large
                menuName = LocalizationUtil.getString(R.string.main_monitoring)
                launchAction = FWRuntimeFeatureMonitorModeSetup
            } else if (name == VPN_SERVER) {
                iconResId = R.drawable.ic_vpnserver
                launchAction = ShowVpnServerDialog
            } else if (name == VPN_CLIENT) {
                iconResId = R.drawable.vpn_client
                launchAction = ShowVpnClientDialog
            } else if (name == FAMILY_MODE) {
                iconResId = R.drawable.family
                launchAction = ShowFamilyDialog
            } else if (name == QOS) {
                iconResId = R.drawable.feature_icon_qos
                launchAction = ShowQosDialog
            } else if (name == VPN_CLIENT_CONNECTION) {
                iconResId = R.drawable.vpn
            } else if (name == AUTO_BLOCK) {
                iconResId = R.drawable.feature_icon_auto_block
                launchAction = ShowActiveProtectDialog
            } else if (name == SERVICES) {
                menuName = "Services"
                iconResId = R.drawable.ic_services
                launchAction = ShowServicesDialog
            } else if (name == DNS_BOOSTER) {
                launchAction = DnsBoosterAction
                iconResId = R.drawable.feature_icon_dns_booster
            } else if (name == DEVICE_OFFLINE || name == DEVICE_ONLINE) {
                iconResId = R.drawable.ic_device_other
            }
        }

        /**
         * Decides whether a policy counts as applying this feature to its target.
         */
        val applyToItemChecker: (FWPolicy2) -> Boolean = FWRuntimeFeatureItemChecker(this)

        /**
         * Kotlin runs property initializers and init blocks from top to bottom, so menuName,
         * iconResId and launchAction are already set to their defaults here. If this block moved
         * above those declarations, their initializers would overwrite what setup assigns.
         */
        init {
            setup()
        }
    }
}
