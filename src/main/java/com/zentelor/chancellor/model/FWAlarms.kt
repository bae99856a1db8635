/*
 * Models the alarms a box reports. FWAlarms turns a JSON array into FWAlarm objects and finds or
 * removes them by aid. Each FWAlarm reads the common fields first, then runs a parser picked by
 * its type string. Nearly every later answer, from icon, colour and title to message template,
 * mute options and the runtime feature to toggle, is a lookup on that type, so a new type needs an
 * entry in each table. Display methods take an FWBox to resolve names and rules, while
 * relatedFeature and isNotifEnabled read the current box from FWBoxManager.
 */
package com.zentelor.chancellor.model

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.text.TextUtils
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.OnlineConfig
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkOpenVPN
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard
import com.zentelor.chancellor.dialogs.device.RandomMacGuideDialog
import com.zentelor.chancellor.helpers.ColorUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.InputValidator
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.orhanobut.logger.Logger
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds parsed alarms in response order. The list is public and mutable, so callers can also
 * change it directly.
 */
class FWAlarms : IFWArrayData {
    var alarms: MutableList<FWAlarm> = mutableListOf()

    /**
     * Appends one FWAlarm per array element and never clears earlier entries, so parsing the same
     * array twice duplicates every alarm. A null array leaves the list untouched.
     */
    override fun parseFromJson(jsonArray: JSONArray?) {
        if (jsonArray == null) {
            return
        }
        for (i in 0 until jsonArray.length()) {
            // Only JSONException is caught here, for example from a non-object element or a
            // non-integer p.local_is_client. That alarm is logged and skipped while the rest still
            // load. Any other exception thrown while parsing leaves this method.
            try {
                val alarm = FWAlarm()
                alarm.parseFromJson(jsonArray.getJSONObject(i))
                alarms.add(alarm)
            } catch (e: JSONException) {
                Logger.e(e.toString())
            }
        }
    }

    /**
     * Removes every alarm whose aid equals id, so duplicates from repeated parsing all go at once.
     * An unknown id changes nothing.
     */
    fun removeAlarm(id: String) {
        alarms.removeAll { it.aid == id }
    }

    /**
     * Linear scan that returns the first alarm with this aid, or null when none match.
     */
    fun getAlarm(aid: String): FWAlarm? {
        for (alarm in alarms) {
            if (alarm.aid == aid) {
                return alarm
            }
        }
        return null
    }

    /**
     * One alarm. Its type string, read in parseAlarmCommon, selects the type-specific parser and
     * every per-type table below. Instances start empty and must be filled by parseFromJson before
     * the getters mean anything.
     */
    class FWAlarm : IFWData, ISearchableItem {
        companion object {
            // constants
            const val ALARM_DEVICE_OFFLINE: String = "ALARM_DEVICE_OFFLINE"
            const val ALARM_VPN_CLIENT_CONNECTION: String = "ALARM_VPN_CLIENT_CONNECTION"
            const val ALARM_SUBNET: String = "ALARM_SUBNET"
            const val ALARM_VULNERABILITY: String = "ALARM_VULNERABILITY"
            const val ALARM_WEAK_PASSWORD: String = "ALARM_WEAK_PASSWORD"
            const val ALARM_LARGE_UPLOAD_2: String = "ALARM_LARGE_UPLOAD_2"
            const val ALARM_BOX_UPGRADE: String = "ALARM_BOX_UPGRADE"
            const val ALARM_APP_UPGRADE: String = "ALARM_APP_UPGRADE"
            const val ALARM_DEVICE_BACK_ONLINE: String = "ALARM_DEVICE_BACK_ONLINE"
            const val ALARM_ABNORMAL_BANDWIDTH_USAGE: String = "ALARM_ABNORMAL_BANDWIDTH_USAGE"
            const val ALARM_VPN_RESTORE: String = "ALARM_VPN_RESTORE"
            const val ALARM_INTEL: String = "ALARM_INTEL"
            const val ALARM_VPN_DISCONNECT: String = "ALARM_VPN_DISCONNECT"
            const val ALARM_VIDEO: String = "ALARM_VIDEO"
            const val ALARM_OVER_DATA_PLAN_USAGE: String = "ALARM_OVER_DATA_PLAN_USAGE"
            const val ALARM_GAME: String = "ALARM_GAME"
            const val ALARM_PORN: String = "ALARM_PORN"
            const val ALARM_UPNP: String = "ALARM_UPNP"
            const val ALARM_DUAL_WAN: String = "ALARM_DUAL_WAN"
            /**
             * Values compared against result. isBlock checks for block, and parseAlarmCommon
             * stores the ignore value when the JSON has no result key.
             */
            const val RESULT_ALLOWED: String = "allow"
            const val RESULT_BLOCKED: String = "block"
            const val RESULT_IGNORED: String = "ignore"
            /**
             * Values of p.security.reason. securityReasonDisplay keeps malware and spam and maps
             * anything else, including an empty reason, to malicious.
             */
            const val SECURITY_REASON_MALWARE: String = "malware"
            const val SECURITY_REASON_SPAM: String = "spam"
            const val SECURITY_REASON_MALICIOUS: String = "malicious"
            const val ALARM_NEW_DEVICE: String = "ALARM_NEW_DEVICE"
            const val ALARM_BRO_NOTICE: String = "ALARM_BRO_NOTICE"
            const val ALARM_LARGE_UPLOAD: String = "ALARM_LARGE_UPLOAD"
            /**
             * Possible values of broNoticeType (p.noticeType). They drive category, getMessage,
             * suffix and the mute and archive rules for ALARM_BRO_NOTICE.
             */
            const val BRO_NOTICE_TYPE_HEARTBLEED_SSL_HEARTBEET_ATTACK: String = "Heartbleed::SSL_Heartbeat_Attack"
            const val BRO_NOTICE_TYPE_SSH_PASSWORD_GUESSING: String = "SSH::Password_Guessing"
            const val BRO_NOTICE_TYPE_SCAN_PORT_SCAN: String = "Scan::Port_Scan"
            const val BRO_NOTICE_TYPE_SSH_INTERESTING_HOSTNAME_LOGIN: String = "SSH::Interesting_Hostname_Login"
            const val BRO_NOTICE_TYPE_TEAM_CYMRU_MALWARE_HASH_REGISTRY_MATCH: String = "TeamCymruMalwareHashRegistry::Match"
            const val ALARM_CUSTOMIZED_SECURITY: String = "ALARM_CUSTOMIZED_SECURITY"
            const val ALARM_NETWORK_MONITOR_LOSSRATE = "ALARM_NETWORK_MONITOR_LOSSRATE"
            const val ALARM_NETWORK_MONITOR_RTT = "ALARM_NETWORK_MONITOR_RTT"

            /**
             * Builds a string-resource name from the type and looks it up by name: ALARM_GAME
             * becomes newalarm_title_ALARM_GAME_short2. The when has no branch except else, so
             * every type takes that path.
             */
            fun getFilterText(type: String): String {
                return when (type) {
                    else -> LocalizationUtil.getString("newalarm_title_${type}_short2")
                }
            }

            /**
             * Types not listed, such as ALARM_BRO_NOTICE or ALARM_CUSTOMIZED_SECURITY, fall back
             * to the cyber-security icon, which the security types also use explicitly.
             */
            fun getIconId(type: String): Int {
                return when (type) {
                    ALARM_SUBNET -> R.drawable.feature_icon_cyber_security
                    ALARM_VULNERABILITY -> R.drawable.feature_icon_cyber_security
                    ALARM_WEAK_PASSWORD -> R.drawable.feature_icon_cyber_security
                    ALARM_INTEL -> R.drawable.feature_icon_cyber_security
                    ALARM_NEW_DEVICE -> R.drawable.feature_icon_new_device
                    ALARM_LARGE_UPLOAD_2 -> R.drawable.ic_large_upload
                    ALARM_BOX_UPGRADE -> R.drawable.ic_new_release
                    ALARM_DEVICE_BACK_ONLINE -> R.drawable.feature_icon_new_device
                    ALARM_ABNORMAL_BANDWIDTH_USAGE -> R.drawable.feature_icon_abnormal_bandwidth_usage
                    ALARM_VPN_CLIENT_CONNECTION -> R.drawable.vpn
                    ALARM_VIDEO -> R.drawable.feature_icon_video
                    ALARM_OVER_DATA_PLAN_USAGE -> R.drawable.feature_icon_monthly_plan
                    ALARM_GAME -> R.drawable.feature_icon_game
                    ALARM_PORN -> R.drawable.feature_icon_porn
                    ALARM_UPNP -> R.drawable.feature_icon_open_ports
                    ALARM_DUAL_WAN -> R.drawable.network
                    ALARM_APP_UPGRADE -> R.drawable.ic_new_release
                    ALARM_LARGE_UPLOAD -> R.drawable.feature_icon_large_upload
                    ALARM_VPN_DISCONNECT -> R.drawable.vpn_client
                    ALARM_DEVICE_OFFLINE -> R.drawable.feature_icon_new_device
                    ALARM_VPN_RESTORE -> R.drawable.vpn_client
                    else -> R.drawable.feature_icon_cyber_security
                }
            }
        }

        /**
         * Empty until parsing. An unknown or missing type leaves only the common fields filled and
         * makes every per-type lookup take its default.
         */
        var type: String = ""
        var aid: String = ""
        /**
         * Read with optDouble, so a missing key gives NaN rather than null. localTimeDisplay and
         * localTimeDisplayLong assert it is non-null.
         */
        var timestamp: Double? = null
        var alarmTimestamp: String? = null

        // common data
        var deviceId: String? = null
        var deviceLatitude: Double = 0.0
        var deviceLongitude: Double = 0.0
        var deviceMac: String = ""
        var deviceRealIp: String = ""
        var deviceIP: String = ""
        var deviceCountry: String = ""
        var deviceVendor: String = ""
        var devicePort: String = ""
        /**
         * Holds the real IP with any port removed when p.device.real.ip is non-empty, and
         * p.device.ip otherwise. It is used in messages and search, and as the last fallback in
         * getDeviceName.
         */
        var deviceIpOrRealIp: String? = null
        var deviceMacVendor: String? = null
        @JvmField
        var deviceName: String? = null

        var intfId: String? = null

        /**
         * One of the RESULT_ values. Defaults to ignore when the key is absent.
         */
        var result: String? = null
        /**
         * The value auto marks an automatic action. isAuto reads it and clearAuto empties it.
         */
        var resultMethod: String? = null
        /**
         * resultPolicy and resultException hold ids that canUndoBlock and canUndoMute compare
         * against the box's policy rules and mute rules.
         */
        var resultPolicy: String? = null
        var resultException: String? = null
        /**
         * Stays null when p.local_is_client is absent. isInbound is derived from the same key.
         */
        var localIsClient: Int? = null

        /**
         * Fallback text for getMessage. For ALARM_BRO_NOTICE it comes from p.message. For all
         * other types, or when that is empty, it comes from the top-level message key.
         */
        private var message: String? = null

        // dest info
        var destCountry: String = ""
        var destId: String? = null
        var destIp: String = ""
        var destLng: String? = null
        var destLat: String? = null
        var destPort: String? = null
        @JvmField
        var destName: String = ""
        /**
         * Set when p.dest.isLocal is 1. It chooses the device template for VPN client connections
         * and decides hasDestDeviceInfo for most types.
         */
        var destIsLocal: Boolean = false
        /**
         * True only when both destination coordinates are present and p.showMap is not explicitly
         * false.
         */
        var showMap: Boolean = false
        /**
         * True only when p.local_is_client exists and equals 0. getMessage uses it to pick the
         * inbound templates.
         */
        private var isInbound: Boolean = false

        // specific
        var extraData: Any? = null
        var device: String? = null
        var numOfReportSources: String? = null
        var securityReason: String? = null
        var severity: String? = null
        var broNoticeType: String = ""
        /**
         * Set only by parseAlarmLargeUpload, for both large-upload types. getMessage reads its
         * outbound size.
         */
        var largeUpload: AlarmLargeUpload? = null
        var bandwidthDuration: Int = 0
        var bandwidthPercentage: String? = null
        var bandwidthTotalUsage: String? = null
        var bandwidthTotalUsageHumanSize: String? = null
        var dataPlanEnd: String? = null
        var dataPlanPercentage: String? = null
        var dataPlanPlanUsage: String? = null
        var dataPlanPlanUsageHumanSize: String? = null
        var dataPlanTotalUsage: String? = null
        var dataPlanTotalUsageHumanSize: String? = null
        /**
         * Set only for ALARM_DEVICE_OFFLINE, and only when p.device.lastSeen is present.
         */
        var timestampDeviceLastSeen: Double? = null

        /**
         * These derived fields are filled only by parseAlarmDataPlan and stay 0 or null for every
         * other type.
         */
        var dataPlanPercentageNumber: Int = 0
        var dataPlanDifference: String? = null
        var dataPlanDayLeft: Int = 0

        /**
         * The whole source object, kept so getMessage can read keys that are not copied into
         * fields, such as p.file.type.
         */
        var raw: JSONObject? = null

        /**
         * The type without the ALARM_ prefix, plus the notice type when one is set.
         * ALARM_LARGE_UPLOAD gives LARGE_UPLOAD, and ALARM_BRO_NOTICE with Scan::Port_Scan gives
         * BRO_NOTICE_Scan::Port_Scan.
         */
        val suffix: String
            get() {
                return if (broNoticeType.isEmpty()) {
                    type.replace("ALARM_", "")
                } else {
                    "${type.replace("ALARM_", "")}_$broNoticeType"
                }
            }

        private val localTimeDisplay: String
            get() = FormatUtil.formatTimeWithLocale(timestamp!!)

        /**
         * Zero covers any gap shorter than one day in either direction after truncation, and it
         * shows the less-than-a-day string. Any other value, including a negative one, is
         * substituted into the day template.
         */
        val dataPlanDayLeftText: String
            get() = if (dataPlanDayLeft == 0) {
                LocalizationUtil.getString(R.string.dataUsage_detail_leftDays_less)
            } else {
                LocalizationUtil.getStringMustache(R.string.dataUsage_detail_leftDays, "day", dataPlanDayLeft)
            }

        val localTimeDisplayLong: String
            get() = FormatUtil.formatDateTimeWithLocale(timestamp!!, 2)

        /**
         * Empty before parsing. After parsing, alarmTimestamp holds whatever optString returned,
         * which is an empty string for a missing key.
         */
        val localDateTimeDisplay: String
            get() {
                if (alarmTimestamp == null) return ""
                return FormatUtil.formatDateTimeWithLocale(alarmTimestamp!!)
            }

        /**
         * Reverse-geocodes the device coordinates into locality and country joined by a comma,
         * skipping null or empty parts. Only coordinates with both values above zero are tried,
         * and a missing key reads as NaN, which also fails that test. Geocoder errors are logged.
         * Every path that does not return an address falls back to the localized country from
         * deviceCountry, or to the unknown string when that is empty.
         */
        fun getDeviceLocation(context: Context): String {
            try {
                val lat: Double = deviceLatitude
                val lng: Double = deviceLongitude
                if (lat > 0 && lng > 0) {
                    val geocoder: Geocoder? = Geocoder(context)
                    @Suppress("DEPRECATION") val addresses: List<Address?>? = geocoder?.getFromLocation(lat, lng, 1)

                    // A null or empty result skips to the country fallback. A found address with
                    // neither part set returns an empty string instead of the fallback.
                    if (addresses != null && addresses.isNotEmpty()) {
                        val address: Address? = addresses[0]
                        return listOf(address?.locality, address?.countryName).filterNot {
                            it.isNullOrEmpty()
                        }.joinToString(", ")
                    }
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            return if (this.deviceCountry.isNotEmpty()) LocalizationUtil.getCountryName(this.deviceCountry) else LocalizationUtil.getString(R.string.unknown)
        }

        /**
         * The label here and the value below are a pair, shown only for the two VPN status types.
         * Every other type gets empty strings.
         */
        val VPNConnectStatusKeyDisplay: String
            get() {
                return when {
                    ALARM_VPN_DISCONNECT == type -> {
                        LocalizationUtil.getString(R.string.alarm_detail_vpn_disconnect_time)
                    }
                    ALARM_VPN_RESTORE == type -> {
                        LocalizationUtil.getString(R.string.alarm_detail_vpn_restore_time)
                    }
                    else -> {
                        ""
                    }
                }
            }

        val VPNConnectStatusValueDisplay: String
            get() {
                return when {
                    ALARM_VPN_DISCONNECT == type -> {
                        // The cast holds because parseFromJson sends ALARM_VPN_DISCONNECT to
                        // parseVPNConnect. A strict VPN shows the error text, and any other VPN
                        // shows plain disconnected.
                        val data = (this.extraData as VPNConnectData)
                        if (data.vpnStrictVpn) {
                            LocalizationUtil.getString(R.string.alarm_detail_vpn_error)
                        } else {
                            LocalizationUtil.getString(R.string.disconnected)
                        }
                    }
                    ALARM_VPN_RESTORE == type -> {
                        LocalizationUtil.getString(R.string.restored)
                    }
                    else -> {
                        ""
                    }
                }
            }

        /**
         * A null object returns before raw or any field is touched. parseAlarmCommon must run
         * first because it sets type, which picks the branch. The type-specific parsers run after
         * it and may overwrite common fields such as devicePort and the destination values.
         */
        override fun parseFromJson(jsonObject: JSONObject?) {
            if (jsonObject == null) {
                return
            }
            raw = jsonObject
            run {
                parseAlarmCommon(jsonObject)
                // Types with no branch here, such as ALARM_VIDEO, ALARM_PORN, ALARM_BOX_UPGRADE,
                // ALARM_APP_UPGRADE and ALARM_DEVICE_BACK_ONLINE, keep only the common fields and
                // get no extraData.
                when (type) {
                    ALARM_VULNERABILITY -> parseAlarmVulnerability(jsonObject)
                    ALARM_LARGE_UPLOAD_2 -> parseAlarmLargeUpload(jsonObject)
                    ALARM_ABNORMAL_BANDWIDTH_USAGE -> parseAlarmBandwidth(jsonObject)
                    ALARM_VPN_RESTORE -> parseVPNConnect(jsonObject)
                    ALARM_INTEL -> parseAlarmIntel(jsonObject)
                    ALARM_VPN_CLIENT_CONNECTION -> parseVPNClientConnectionData(jsonObject)
                    ALARM_OVER_DATA_PLAN_USAGE -> parseAlarmDataPlan(jsonObject)
                    ALARM_GAME -> parseAlarmGame(jsonObject)
                    ALARM_UPNP -> parseAlarmUpnp(jsonObject)
                    ALARM_DUAL_WAN -> parseDualWan(jsonObject)
                    ALARM_BRO_NOTICE -> parseAlarmBroNotice(jsonObject)
                    ALARM_LARGE_UPLOAD -> parseAlarmLargeUpload(jsonObject)
                    ALARM_VPN_DISCONNECT -> parseVPNConnect(jsonObject)
                    ALARM_NEW_DEVICE -> parseAlarmNewDevice(jsonObject)
                    ALARM_SUBNET -> parseSubnetData(jsonObject)
                    ALARM_WEAK_PASSWORD -> parseAlarmWeekPassword(jsonObject)
                    ALARM_DEVICE_OFFLINE -> parseAlarmDeviceOffline(jsonObject)
                }
            }
            // Runs after the type parser so that a notice's p.message wins. The top-level message
            // is used only when that value is empty or was never set.
            if (TextUtils.isEmpty(this.message)) {
                this.message = jsonObject.optString("message")
            }
        }

        private fun parseDualWan(alarm: JSONObject) {
            val data = AlarmDualWanData()
            data.parseFromJson(alarm)
            this.extraData = data
        }

        private fun parseVPNClientConnectionData(alarm: JSONObject) {
            val data = AlarmVPNClientConnectionData()
            data.parseFromJson(alarm)
            this.extraData = data
        }

        private fun parseSubnetData(alarm: JSONObject) {
            val data = AlarmSubnetData()
            data.parseFromJson(alarm)
            this.extraData = data
        }

        private fun parseVPNConnect(alarm: JSONObject) {
            val data = VPNConnectData()
            data.parseFromJson(alarm)
            this.extraData = data
        }

        private fun parseAlarmDeviceOffline(alarm: JSONObject) {
            // The has guard means a missing key leaves the field null instead of NaN.
            if (alarm.has("p.device.lastSeen")) this.timestampDeviceLastSeen = alarm.optDouble("p.device.lastSeen")
        }

        /**
         * Missing keys read as empty strings and 0 hours. getMessage asserts bandwidthPercentage
         * is non-null, which holds once this parser has run.
         */
        private fun parseAlarmBandwidth(alarm: JSONObject) {
            this.bandwidthTotalUsage = alarm.optString("p.totalUsage")
            this.bandwidthTotalUsageHumanSize = alarm.optString("p.totalUsage.humansize")
            this.bandwidthPercentage = alarm.optString("p.percentage")
            this.bandwidthDuration = alarm.optInt("p.duration")
        }

        /**
         * Usage values are read as doubles and also kept as strings. A missing value reads as NaN
         * and is stored as the string NaN.
         */
        private fun parseAlarmDataPlan(alarm: JSONObject) {
            this.dataPlanEnd = alarm.optString("p.monthly.endts")
            this.dataPlanPercentage = alarm.optString("p.percentage")
            this.dataPlanTotalUsageHumanSize = alarm.optString("p.totalUsage.humansize")
            this.dataPlanPlanUsageHumanSize = alarm.optString("p.planUsage.humansize")
            val du: Double = alarm.optDouble("p.totalUsage")
            val pu: Double = alarm.optDouble("p.planUsage")
            this.dataPlanTotalUsage = du.toString()
            this.dataPlanPlanUsage = pu.toString()
            this.dataPlanPercentageNumber = FormatUtil.getDataPlanPercentageNumber(du, pu)
            // Absolute gap between total and plan usage, in readable bytes. Total 12,000,000,000
            // with plan 10,000,000,000 gives a 2,000,000,000-byte difference, and so does the
            // reverse.
            this.dataPlanDifference = if (du > pu) (HumanReadbilityUtil.convertBytes(du - pu)) else (HumanReadbilityUtil.convertBytes(pu - du))
            // Whole days from alarm time to plan end, with one day taken as 86400: an end of
            // 1,000,000 and an alarm time of 827,200 give 172,800 / 86400 = 2. The alarm time is
            // cut to a whole number first, and the quotient is truncated. An empty or non-numeric
            // end or alarm time throws NumberFormatException out of parseFromJson.
            this.dataPlanDayLeft = ((dataPlanEnd!!.toDouble() - this.alarmTimestamp!!.toDouble().toLong()) / 86400L).toInt()
        }

        /**
         * Parental-control category key for the three parental types, and an empty string for
         * every other type.
         */
        val parentalControlName: String
            get() = when (type) {
                ALARM_VIDEO -> "av"
                ALARM_GAME -> "games"
                ALARM_PORN -> "porn"
                else -> ""
            }

        /**
         * Casts extraData with as, so it throws for any non-UPnP alarm. upnpTarget builds the same
         * string with a safe cast and empty parts instead. MAC AA:BB:CC:DD:EE:FF, port 8080 and
         * protocol tcp give AA:BB:CC:DD:EE:FF:8080:tcp.
         */
        val UPNPTarget: String
            get() {
                val data = (this.extraData as AlarmUpnpData)
                // save <device_mac>:<port>:<protocol>
                return "${deviceMac}:${data.upnpPrivatePort}:${data.upnpProtocol}"
            }

        /**
         * Maps the type to a runtime feature on the box currently held by FWBoxManager, not on any
         * box passed to other methods. It is null when there is no current box, the box has no
         * runtime features, or the type has no feature. ALARM_INTEL and ALARM_BRO_NOTICE share the
         * cyber_security feature.
         */
        val relatedFeature: FWRuntimeFeatures.FWRuntimeFeature? get() {
            val box: FWBox = FWBoxManager.instance.currentBox ?: return null
            val runtimeFeatures = box.runtimeFeatures ?: return null

            return when (type) {
                ALARM_LARGE_UPLOAD_2 -> runtimeFeatures.getRuntimeFeature(
                    box, "large_upload_2"
                )
                ALARM_DEVICE_BACK_ONLINE -> runtimeFeatures.getRuntimeFeature(
                    box, "device_online"
                )
                ALARM_ABNORMAL_BANDWIDTH_USAGE -> runtimeFeatures.getRuntimeFeature(
                    box, "abnormal_bandwidth_usage"
                )
                ALARM_VPN_RESTORE -> runtimeFeatures.getRuntimeFeature(
                    box, "vpn_restore"
                )
                ALARM_INTEL, ALARM_BRO_NOTICE -> runtimeFeatures.getRuntimeFeature(
                    box, "cyber_security"
                )
                ALARM_VPN_CLIENT_CONNECTION -> runtimeFeatures.getRuntimeFeature(
                    box, "vpn_client_connection"
                )
                ALARM_VIDEO -> runtimeFeatures.getRuntimeFeature(
                    box, "video"
                )
                ALARM_OVER_DATA_PLAN_USAGE -> runtimeFeatures.getRuntimeFeature(
                    box, "data_plan_alarm"
                )
                ALARM_GAME -> runtimeFeatures.getRuntimeFeature(
                    box, "game"
                )
                ALARM_PORN -> runtimeFeatures.getRuntimeFeature(
                    box, "porn"
                )
                ALARM_UPNP -> runtimeFeatures.getRuntimeFeature(
                    box, "alarm_upnp"
                )
                ALARM_DUAL_WAN -> runtimeFeatures.getRuntimeFeature(
                    box, "dual_wan"
                )
                ALARM_LARGE_UPLOAD -> runtimeFeatures.getRuntimeFeature(
                    box, "large_upload"
                )
                ALARM_VPN_DISCONNECT -> runtimeFeatures.getRuntimeFeature(
                    box, "vpn_disconnect"
                )
                ALARM_NEW_DEVICE -> runtimeFeatures.getRuntimeFeature(
                    box, "new_device"
                )
                ALARM_DEVICE_OFFLINE -> runtimeFeatures.getRuntimeFeature(
                    box, "device_offline"
                )
                else -> null
            }
        }

        /**
         * The data-plan alarm counts as enabled only when its feature is on and the current box
         * also has a data usage plan. Any other type just reports the feature flag, which is false
         * when no feature maps to the type.
         */
        fun isFeatureEnabled(): Boolean {
            val enabled = relatedFeature?.enabled == true
            if (type == ALARM_OVER_DATA_PLAN_USAGE) {
                val box: FWBox = FWBoxManager.instance.currentBox ?: return false
                return enabled && box.dataUsagePlan != null
            } else {
                return enabled
            }
        }

        /**
         * Feature and notification on picks the notif tip, feature alone picks the alarm tip, and
         * anything else gives an empty string.
         */
        val dataUsageAlarmSettingsTips: String
            get() {
                return if (isFeatureEnabled() && isNotifEnabled()) {
                    LocalizationUtil.getString(R.string.alarm_setting_data_plan_tips_notif)
                } else if (isFeatureEnabled()) {
                    LocalizationUtil.getString(R.string.alarm_setting_data_plan_tips_alarm)
                } else {
                    ""
                }
            }

        /**
         * Reads the per-type notify flag from the current box policy. This table must stay in step
         * with switchNotif, which writes the same flags. Types without a flag report false,
         * including ALARM_BRO_NOTICE despite its cyber_security feature.
         */
        fun isNotifEnabled(): Boolean {
            val box = FWBoxManager.instance.currentBox ?: return false
            return when (type) {
                ALARM_LARGE_UPLOAD_2 -> box.mPolicy.notify.largeUpload
                ALARM_DEVICE_BACK_ONLINE -> box.mPolicy.notify.deviceOnline
                ALARM_ABNORMAL_BANDWIDTH_USAGE -> box.mPolicy.notify.bandwidth
                ALARM_VPN_RESTORE -> box.mPolicy.notify.vpnRestore
                ALARM_INTEL -> box.mPolicy.notify.cyber
                ALARM_VPN_CLIENT_CONNECTION -> box.mPolicy.notify.vpn
                ALARM_VIDEO -> box.mPolicy.notify.video
                ALARM_OVER_DATA_PLAN_USAGE -> box.mPolicy.notify.dataplan
                ALARM_GAME -> box.mPolicy.notify.game
                ALARM_PORN -> box.mPolicy.notify.porn
                ALARM_UPNP -> box.mPolicy.notify.upnp
                ALARM_DUAL_WAN -> box.mPolicy.notify.dualWan
                ALARM_LARGE_UPLOAD -> box.mPolicy.notify.anomaly
                ALARM_VPN_DISCONNECT -> box.mPolicy.notify.vpnDisconnect
                ALARM_NEW_DEVICE -> box.mPolicy.notify.newDevice
                ALARM_DEVICE_OFFLINE -> box.mPolicy.notify.deviceOffline
                else -> false
            }
        }

        /**
         * Flips the feature through the API and updates the local feature only when the result is
         * valid, so a failed call leaves the local state as it was. A data-plan alarm on a box
         * without a plan counts as off, so switching it sends enable even if the flag reads on.
         * Returns an error result when no feature maps to the type.
         */
        suspend fun switchFeatureAsync(box: FWBox): FWResult {
            val feature = relatedFeature ?: return FWResult.createError("no feature")
            var enabled = feature.enabled
            if (enabled && feature.name == "data_plan_alarm") {
                enabled = box.dataUsagePlan != null
            }
            val ret = FWBoxApi.enableRuntimeFeatureAsync(feature.name, !enabled, box.group)
            if (ret.isValid) {
                feature.setEnable(!enabled)
            }
            return ret
        }

        /**
         * Sets the flag on the box first, then commits that box's notify policy. If the result is
         * invalid, the flag is set to !enable, which restores the earlier value only when that
         * value differed from enable.
         */
        suspend fun switchNotifAsync(box: FWBox, enable: Boolean): FWResult {
            switchNotif(box, enable)
            val ret = FWBoxApi.commitBoxPolicyWithKeyAsync(box, "notify")
            if (!ret.isValid) {
                switchNotif(box, !enable)
            }
            return ret
        }

        /**
         * True for a vpn_profile device id prefix, a WireGuard peer, or the remote VPN device
         * name. attachVPNKey and canApplyToSingleDevice depend on this check.
         */
        fun isFromVpn(): Boolean {
            return deviceId?.startsWith("vpn_profile") == true || isFromWireGuardPeer() || isFromRemoteVPN()
        }

        fun isFromWireGuardPeer(): Boolean {
            return deviceId?.startsWith("wg_peer") == true
        }

        /**
         * Any alarm that is not from a WireGuard peer reports OpenVPN, including alarms not from a
         * VPN at all.
         */
        val vpnNetworkName: String get() {
            if (isFromWireGuardPeer()) {
                return "WireGuard"
            } else {
                return "OpenVPN"
            }
        }

        /**
         * Compares deviceName with a fixed name. For such alarms, getDeviceName blanks the name
         * and attachVPNKey chooses the cs side.
         */
        fun isFromRemoteVPN(): Boolean {
            return deviceName == "fishboneVPN1"
        }

        /**
         * Writes the notify flag for this type on the given box, using the same table as
         * isNotifEnabled. Unlisted types change nothing, so switchNotifAsync then commits an
         * unchanged policy.
         */
        fun switchNotif(box: FWBox, enable: Boolean) {
            when (type) {
                ALARM_LARGE_UPLOAD_2 -> box.mPolicy.notify.largeUpload = enable
                ALARM_DEVICE_BACK_ONLINE -> box.mPolicy.notify.deviceOnline = enable
                ALARM_ABNORMAL_BANDWIDTH_USAGE -> box.mPolicy.notify.bandwidth = enable
                ALARM_VPN_RESTORE -> box.mPolicy.notify.vpnRestore = enable
                ALARM_INTEL -> box.mPolicy.notify.cyber = enable
                ALARM_VPN_CLIENT_CONNECTION -> box.mPolicy.notify.vpn = enable
                ALARM_VIDEO -> box.mPolicy.notify.video = enable
                ALARM_OVER_DATA_PLAN_USAGE -> box.mPolicy.notify.dataplan = enable
                ALARM_GAME -> box.mPolicy.notify.game = enable
                ALARM_PORN -> box.mPolicy.notify.porn = enable
                ALARM_UPNP -> box.mPolicy.notify.upnp = enable
                ALARM_DUAL_WAN -> box.mPolicy.notify.dualWan = enable
                ALARM_LARGE_UPLOAD -> box.mPolicy.notify.anomaly = enable
                ALARM_VPN_DISCONNECT -> box.mPolicy.notify.vpnDisconnect = enable
                ALARM_NEW_DEVICE -> box.mPolicy.notify.newDevice = enable
                ALARM_DEVICE_OFFLINE -> box.mPolicy.notify.deviceOffline = enable
            }
        }

        /**
         * Both lookups build a string-resource name from the feature name, so feature game gives
         * confirm_nomore_title_game. They return an empty string when the lookup throws.
         */
        fun getNomoreConfirmTitle(feature: FWRuntimeFeatures.FWRuntimeFeature): String {
            try {
                return LocalizationUtil.getString("confirm_nomore_title_${feature.name}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        fun getNomoreSuccessMessage(feature: FWRuntimeFeatures.FWRuntimeFeature): String {
            try {
                return LocalizationUtil.getString("confirm_after_nomore_title_${feature.name}")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }

        /**
         * The data-plan alarm gets the settings label. Other types look up newalarm_nomore_ plus
         * the type, with an empty string if that throws.
         */
        val nomoreActionDisplay: String
            get() {
                try {
                    return if (type == FWAlarm.ALARM_OVER_DATA_PLAN_USAGE) {
                        LocalizationUtil.getString(R.string.alarm_dataUsage_setting)
                    } else {
                        LocalizationUtil.getString("newalarm_nomore_$type")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return ""
            }

        val iconResourceId: Int
            get() {
                return getIconId(type)
            }

        val filterText: String
            get() {
                return getFilterText(type)
            }

        /**
         * The types listed here draw blue. All others draw red, including ALARM_INTEL,
         * ALARM_BRO_NOTICE, ALARM_UPNP and ALARM_LARGE_UPLOAD (unlike ALARM_LARGE_UPLOAD_2).
         */
        val iconColor: Int
            get() {
                return if (arrayListOf(
                        ALARM_GAME,
                        ALARM_VIDEO,
                        ALARM_PORN,
                        ALARM_VPN_CLIENT_CONNECTION,
                        ALARM_NEW_DEVICE,
                        ALARM_DEVICE_BACK_ONLINE,
                        ALARM_DEVICE_OFFLINE,
                        ALARM_LARGE_UPLOAD_2,
                        ALARM_ABNORMAL_BANDWIDTH_USAGE,
                        ALARM_OVER_DATA_PLAN_USAGE,
                        ALARM_VPN_DISCONNECT,
                        ALARM_VPN_RESTORE,
                        ALARM_DUAL_WAN,
                        ALARM_APP_UPGRADE,
                        ALARM_BOX_UPGRADE,
                    ).contains(type)) {
                    ColorUtil.getColorByResourceId(R.color.feature_icon_blue)
                } else {
                    ColorUtil.getColorByResourceId(R.color.feature_icon_red)
                }
            }

        /**
         * The VPN check comes first, so even an SSH password-guessing notice is refused for a
         * non-WireGuard VPN source, while WireGuard peers go on to the later checks. After that,
         * only password guessing and the parental-control types apply to a single device.
         */
        fun canApplyToSingleDevice(): Boolean {
            if (isFromVpn() && !isFromWireGuardPeer()) {
                return false
            }
            if (type == ALARM_BRO_NOTICE && broNoticeType == "SSH::Password_Guessing") {
                return true
            }
            return isParentalControlRelated()
        }

        fun isParentalControlRelated(): Boolean {
            return arrayListOf(ALARM_GAME, ALARM_VIDEO, ALARM_PORN).contains(type)
        }

        fun hasFlowInfo(): Boolean {
            return arrayListOf(ALARM_LARGE_UPLOAD, ALARM_LARGE_UPLOAD_2, ALARM_ABNORMAL_BANDWIDTH_USAGE, ALARM_OVER_DATA_PLAN_USAGE).contains(type)
        }

        fun onlyMuteForAllDevices(): Boolean {
            return type == ALARM_VPN_CLIENT_CONNECTION
        }

        /**
         * A negative list, so any type not named here, unknown ones included, counts as having
         * destination info. hasDeviceInfo below works the same way.
         */
        fun hasDestinationInfo(): Boolean {
            return !arrayListOf(
                ALARM_VPN_CLIENT_CONNECTION,
                ALARM_NEW_DEVICE,
                ALARM_DEVICE_BACK_ONLINE,
                ALARM_DEVICE_OFFLINE,
                ALARM_UPNP,
                ALARM_ABNORMAL_BANDWIDTH_USAGE,
                ALARM_OVER_DATA_PLAN_USAGE,
                ALARM_VPN_DISCONNECT,
                ALARM_VPN_RESTORE,
                ALARM_DUAL_WAN
            ).contains(type)
        }

        fun hasDeviceInfo(): Boolean {
            return !arrayListOf(ALARM_VPN_CLIENT_CONNECTION, ALARM_VPN_DISCONNECT, ALARM_VPN_RESTORE, ALARM_OVER_DATA_PLAN_USAGE, ALARM_DUAL_WAN).contains(type)
        }

        /**
         * The order matters: VPN client connections never show it, port scans always do, and every
         * other type follows destIsLocal.
         */
        fun hasDestDeviceInfo(): Boolean {
            if (type == ALARM_VPN_CLIENT_CONNECTION) {
                return false
            }
            if (type == ALARM_BRO_NOTICE && broNoticeType == BRO_NOTICE_TYPE_SCAN_PORT_SCAN) {
                return true
            }
            return destIsLocal
        }

        fun hasVPNConnectInfo(): Boolean {
            return type == ALARM_VPN_RESTORE || type == ALARM_VPN_DISCONNECT
        }

        fun hasFlowDestInfo(): Boolean {
            return type == ALARM_ABNORMAL_BANDWIDTH_USAGE
        }

        fun supportMuteByPort(): Boolean {
            return type == ALARM_UPNP
        }

        /**
         * Depends only on the box feature, not on the alarm type.
         */
        fun supportMuteByNetwork(box: FWBox): Boolean {
            return box.hasFeature("multiple_network_interfaces")
        }

        /**
         * supportMuteByDevice, supportMuteByGroup, supportMuteByDestination and
         * supportAdvancedMuteOptions use negative sets, so an unknown type supports them.
         * supportMuteByTargetList and supportMuteSchedule use positive sets, so an unknown type
         * gets false there.
         */
        fun supportMuteByDevice(): Boolean {
            return !setOf(
                ALARM_NEW_DEVICE
            ).contains(type)
        }

        fun supportMuteByGroup(): Boolean {
            return !setOf(
                ALARM_VPN_CLIENT_CONNECTION,
                ALARM_NEW_DEVICE
            ).contains(type)
        }

        fun supportMuteByDestination(): Boolean {
            return !setOf(
                ALARM_NEW_DEVICE,
                ALARM_DEVICE_BACK_ONLINE,
                ALARM_DEVICE_OFFLINE,
                ALARM_UPNP,
                ALARM_ABNORMAL_BANDWIDTH_USAGE,
                ALARM_OVER_DATA_PLAN_USAGE,
                ALARM_VPN_DISCONNECT,
                ALARM_VPN_RESTORE,
                ALARM_DUAL_WAN,
                ALARM_BRO_NOTICE
            ).contains(type)
        }

        fun supportMuteByTargetList(): Boolean {
            return setOf(
                ALARM_INTEL,
                ALARM_LARGE_UPLOAD,
                ALARM_LARGE_UPLOAD_2,
                ALARM_VPN_CLIENT_CONNECTION,
                ALARM_VIDEO,
                ALARM_GAME,
                ALARM_PORN,
            ).contains(type)
        }

        fun supportAdvancedMuteOptions(): Boolean {
            return !setOf(
                ALARM_DEVICE_BACK_ONLINE,
                ALARM_DEVICE_OFFLINE,
                ALARM_OVER_DATA_PLAN_USAGE,
                ALARM_VPN_DISCONNECT,
                ALARM_VPN_RESTORE,
                ALARM_DUAL_WAN
            ).contains(type)
        }

        fun supportCustomSettings(): Boolean {
            return type == ALARM_OVER_DATA_PLAN_USAGE
        }

        fun supportMuteSchedule(): Boolean {
            return setOf(
                ALARM_GAME,
                ALARM_VIDEO
            ).contains(type)
        }

        /**
         * Localized title per type. ALARM_INTEL refines it by securityReason and ALARM_BRO_NOTICE
         * by notice type, and the port-scan notice returns a fixed English string. The disconnect
         * branch relies on parseVPNConnect having set extraData. Unknown types get the generic
         * notice title.
         */
        val category: String
            get() {
                return when (type) {
                    FWAlarm.ALARM_VULNERABILITY -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_VULNERABILITY)
                    ALARM_LARGE_UPLOAD_2 -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_LARGE_UPLOAD_2_short2)
                    ALARM_BOX_UPGRADE -> LocalizationUtil.getString(R.string.newalarm_newfeature_title)
                    ALARM_DEVICE_BACK_ONLINE -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_DEVICE_BACK_ONLINE)
                    ALARM_ABNORMAL_BANDWIDTH_USAGE -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_ABNORMAL_BANDWIDTH_USAGE)
                    ALARM_VPN_RESTORE -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_VPN_RESTORE)
                    ALARM_INTEL -> {
                        when (securityReason) {
                            SECURITY_REASON_MALWARE -> {
                                LocalizationUtil.getString(R.string.newalarm_title_ALARM_INTEL_malware)
                            }
                            SECURITY_REASON_SPAM -> {
                                LocalizationUtil.getString(R.string.newalarm_title_ALARM_INTEL_spam)
                            }
                            else -> {
                                LocalizationUtil.getString(R.string.newalarm_title_ALARM_INTEL)
                            }
                        }
                    }
                    ALARM_VPN_CLIENT_CONNECTION -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_VPN_CLIENT_CONNECTION)
                    ALARM_VIDEO -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_VIDEO)
                    ALARM_OVER_DATA_PLAN_USAGE -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_OVER_DATA_PLAN_USAGE)
                    ALARM_GAME -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_GAME)
                    ALARM_PORN -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_PORN)
                    ALARM_UPNP -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_UPNP)
                    ALARM_DUAL_WAN -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_DUAL_WAN)
                    ALARM_BRO_NOTICE -> {
                        when (broNoticeType) {
                            BRO_NOTICE_TYPE_HEARTBLEED_SSL_HEARTBEET_ATTACK -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_BRO_NOTICE_Heartbleed__SSL_Heartbeat_Attack)
                            BRO_NOTICE_TYPE_SCAN_PORT_SCAN -> "Port Scan Activity"
                            BRO_NOTICE_TYPE_SSH_PASSWORD_GUESSING -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_BRO_NOTICE_SSH__Password_Guessing)
                            else -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_BRO_NOTICE)
                        }
                    }
                    ALARM_LARGE_UPLOAD -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_LARGE_UPLOAD)
                    ALARM_VPN_DISCONNECT -> {
                        val data = (this.extraData as VPNConnectData)
                        if (data.vpnStrictVpn) {
                            LocalizationUtil.getString(R.string.newalarm_title_ALARM_VPN_DISCONNECT)
                        } else {
                            LocalizationUtil.getString(R.string.newalarm_title_ALARM_VPN_DISCONNECT_FALLBACK)
                        }
                    }
                    ALARM_NEW_DEVICE -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_NEW_DEVICE)
                    ALARM_SUBNET -> LocalizationUtil.getString(R.string.alarm_subnet_title)
                    ALARM_WEAK_PASSWORD -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_WEAK_PASSWORD)
                    ALARM_APP_UPGRADE -> LocalizationUtil.getString(R.string.newalarm_app_newfeature_title)
                    ALARM_DEVICE_OFFLINE -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_DEVICE_OFFLINE)
                    else -> LocalizationUtil.getString(R.string.newalarm_title_ALARM_BRO_NOTICE)
                }
            }

        /**
         * A mute-all rule for the type wins only when it is valid for the box group and has a
         * positive expire. A rule with expire 0 falls through to the enabled and notification
         * state. The muted text is English wrapped around the formatted expire time.
         */
        fun getCategorySettingMessage(box: FWBox): String {
            val muteRule = box.mExceptionRules.getMuteAllByTypeRule(box, type)
            if (muteRule != null && muteRule.isExceptionValid(box.group) && muteRule.expire > 0) {
                return "Muted until " + FormatUtil.formatTimeText(muteRule.expire.toDouble())
            } else {
                val enabled = isFeatureEnabled()
                val notif = isNotifEnabled()
                return if (enabled && notif) {
                    LocalizationUtil.getString(R.string.alarm_setting_notif)
                } else if (enabled) {
                    LocalizationUtil.getString(R.string.alarm_setting_alarm)
                } else {
                    LocalizationUtil.getString(R.string.alarm_setting_off)
                }
            }
        }

        /**
         * Only new-device alarms get text, joining the IP and vendor labels. Every other type
         * returns an empty string.
         */
        val tips: String
            get() {
                var display = ""
                if (type == ALARM_NEW_DEVICE) {
                    display += LocalizationUtil.getString(R.string.newalarm_ipAddress) + ": " + deviceIpOrRealIp
                    display += " " + LocalizationUtil.getString(R.string.newalarm_deviceVendor) + ": " + deviceVendor
                }
                return display
            }

        /**
         * Builds a tappable view only for a new-device alarm whose related device uses a random
         * MAC, and a tap opens the random-MAC guide. Otherwise it returns null and the caller adds
         * nothing.
         */
        fun getExternalLink(context: Context, box: FWBox): TextView? {
            if (type == ALARM_NEW_DEVICE) {
                val device: IDevice? = getRelatedDevice(box)
                if (device != null && device.hasRandomMac) {
                    val linkView: TextView = TextView(context)
                    linkView.setText(LocalizationUtil.getString(R.string.newalarm_message_ALARM_NEW_DEVICE_learn_message))
                    linkView.setTextSize(16f)
                    ColorUtil.setupTextViewSelector(
                        linkView,
                        R.color.blue_pressed,
                        R.color.theme_secondary_color
                    )
                    linkView.setOnClickListener {
                        RandomMacGuideDialog(context).showFromRight()
                    }
                    return linkView
                }
            }
            return null
        }

        /**
         * Adds VPN and WireGuard suffixes to a message key. A VPN source gets side cs for the
         * remote VPN name and s2s otherwise, and keys ending in _autoblock take only the side. So
         * newalarm_message_ALARM_VIDEO from a VPN profile becomes
         * newalarm_message_ALARM_VIDEO_vpn_s2s. A WireGuard peer also counts as a VPN source, so
         * its key ends in _vpn_s2s_wgvpn.
         */
        private fun attachVPNKey(key: String): String {
            var usedKey: String = key
            if (isFromVpn()) {
                val autoblock = usedKey.endsWith("_autoblock")
                val side = if (isFromRemoteVPN()) "cs" else "s2s"
                usedKey = if (autoblock) {
                    "${usedKey}_${side}"
                } else {
                    "${usedKey}_vpn_${side}"
                }
            }
            if (isFromWireGuardPeer()) {
                usedKey += "_wgvpn"
            }
            return usedKey
        }

        /**
         * Returns the localized sentence for this alarm. It starts from the stored message. Some
         * branches return a template at once, while others assign output and fall through to the
         * end. Any exception inside, such as a failed cast of extraData or a null assertion on a
         * missing value, is logged and output is returned as it stands. Types without a branch
         * return the stored message unchanged.
         */
        fun getMessage(box: FWBox): String {
            var output: String = this.message ?: ""
            try {
                when (type) {
                    FWAlarm.ALARM_LARGE_UPLOAD_2, FWAlarm.ALARM_LARGE_UPLOAD -> {
                        val key = if (isInbound) {
                            R.string.newalarm_message_ALARM_LARGE_UPLOAD_inbound
                        } else {
                            R.string.newalarm_message_ALARM_LARGE_UPLOAD
                        }
                        // Both large-upload types and both directions use the outbound transfer
                        // size. A missing payload or an unparsable size shows 0 bytes.
                        val uploadbytes = largeUpload?.transferOutboundSize?.toDoubleOrNull() ?: 0.0
                        return LocalizationUtil.getStringMustache(
                            key,
                            "deviceName", getDeviceName(box),
                            "niceUploadedBytes", HumanReadbilityUtil.convertBytes(uploadbytes),
                            "destinationName", getDestName(box),
                            "uploadTime", localTimeDisplay
                        )
                    }
                    FWAlarm.ALARM_BOX_UPGRADE -> {
                        // The config key ends with the version Double as text, so 1.5 gives
                        // RELEASE_PREVIEW_1.5. A missing config passes null as the feature
                        // content.
                        val version: Double = box.deviceVersion
                        val config: OnlineConfig? = OnlineConfigManager.instance.getConfig(
                            "RELEASE_PREVIEW_" + version
                        )
                        output = LocalizationUtil.getStringMustache(
                            R.string.newalarm_newfeature_message,
                            "version", box.mDeviceVersion,
                            "newFeatureContent", config?.value
                        )
                    }
                    // The non-null assertion on deviceIpOrRealIp holds after parsing, because
                    // parseAlarmCommon always sets it, possibly to an empty string.
                    FWAlarm.ALARM_DEVICE_BACK_ONLINE ->
                        output = LocalizationUtil.getStringMustache(R.string.newalarm_message_ALARM_DEVICE_BACK_ONLINE,
                            "deviceName", getDeviceName(box),
                            "deviceIPAddress", deviceIpOrRealIp!!,
                            "deviceOnlineTime", FormatUtil.formatTimeToHourMinute(this.timestamp))
                            .replace("() ", "") // drop empty parentheses
                    ALARM_ABNORMAL_BANDWIDTH_USAGE ->
                        output = LocalizationUtil.getStringMustache(R.string.newalarm_message_ALARM_ABNORMAL_BANDWIDTH_USAGE,
                            "deviceName", getDeviceName(box),
                            "totalUsage", HumanReadbilityUtil.convertBytes(bandwidthTotalUsage),
                            "hour", bandwidthDuration,
                            "percentage", bandwidthPercentage!!)
                    FWAlarm.ALARM_VPN_RESTORE -> {
                        val data = (this.extraData as VPNConnectData)
                        output = LocalizationUtil.getStringMustache(
                            R.string.newalarm_message_ALARM_VPN_RESTORE,
                            "vpnType", data.getVPNTypeDisplay(),
                            "protocol", VPNClientProfile.getLocalizedProtocol(data.vpnProtocol),
                            "vpnName", data.vpnName,
                            "time", localTimeDisplay,
                            "deviceCount", data.vpnDeviceCount
                        ).trimStart()
                    }
                    // Picks one of four templates from the direction and from whether the block
                    // was automatic (resultMethod auto and result block). Each key passes through
                    // attachVPNKey, so a VPN or WireGuard source selects a suffixed variant.
                    FWAlarm.ALARM_INTEL -> {
                        if (isInbound) {
                                output = if (isAuto() && isBlock()) {
                                    LocalizationUtil.getStringMustache(
                                        attachVPNKey("newalarm_message_ALARM_INTEL_inbound_autoblock"),
                                        "intelCategory", securityReasonDisplay,
                                        "destinationName", getDestName(box),
                                        "deviceName", getDeviceName(box),
                                    )
                                } else {
                                    LocalizationUtil.getStringMustache(
                                        attachVPNKey("newalarm_message_ALARM_INTEL_inbound"),
                                        "destinationName", getDestName(box),
                                        "devicePort", devicePort,
                                        "deviceName", getDeviceName(box),
                                    )
                                }
                        } else {
                                output = if (isAuto() && isBlock()) {
                                    LocalizationUtil.getStringMustache(
                                        attachVPNKey("newalarm_message_ALARM_INTEL_outbound_autoblock"),
                                        "deviceName", getDeviceName(box),
                                        "intelCategory", securityReasonDisplay,
                                        "destinationName", getDestName(box),
                                    )
                                } else {
                                    LocalizationUtil.getStringMustache(
                                        attachVPNKey("newalarm_message_ALARM_INTEL_outbound"),
                                        "deviceName", getDeviceName(box),
                                        "intelCategory", securityReasonDisplay,
                                        "destinationName", getDestName(box),
                                    )
                                }
                        }
                    }
                    // Template choice in order: WireGuard peer payload, then a local destination,
                    // then a destination name that is an IP address, and otherwise the site
                    // wording. The device name is looked up by the payload key, with the unknown
                    // string when the box has no such device.
                    ALARM_VPN_CLIENT_CONNECTION -> {
                        val dest: String = getDestName(box)
                        val data = (this.extraData as AlarmVPNClientConnectionData)
                        var messageID: Int
                        if (data.isFromWireGuardPeer()) {
                            messageID = R.string.newalarm_message_ALARM_VPN_CLIENT_CONNECTION_wgvpn
                        } else if (destIsLocal) {
                            messageID = R.string.newalarm_message_ALARM_VPN_CLIENT_CONNECTION_device
                        } else {
                            messageID = if (InputValidator.isIP(dest)) {
                                R.string.newalarm_message_ALARM_VPN_CLIENT_CONNECTION
                            } else {
                                R.string.newalarm_message_ALARM_VPN_CLIENT_CONNECTION_site
                            }
                        }
                        val device = box.getDeviceByKey(data.key)
                        val deviceName = device?.name2 ?: LocalizationUtil.getString(R.string.unknown)
                        return LocalizationUtil.getStringMustache(messageID,
                            "destinationName", dest,
                            "destinationIPAddress", destIp,
                            "protocol", data.vpnNetworkName,
                            "deviceName", deviceName)
                    }
                    ALARM_VIDEO -> return LocalizationUtil.getStringMustache(attachVPNKey("newalarm_message_ALARM_VIDEO"),
                        "deviceName", getDeviceName(box), "destinationName", getDestName(box), "destinationIPAddress", destIp, "deviceIPAddress", deviceIpOrRealIp)
                    // The percentage assertion holds for parsed alarms, because parseAlarmDataPlan
                    // always sets dataPlanPercentage.
                    ALARM_OVER_DATA_PLAN_USAGE -> return LocalizationUtil.getStringMustache(R.string.newalarm_message_ALARM_OVER_DATA_PLAN_USAGE,
                        "percentage", dataPlanPercentage!!,
                        "totalUsage", HumanReadbilityUtil.convertBytes(dataPlanTotalUsage),
                        "planUsage", HumanReadbilityUtil.convertBytes(dataPlanPlanUsage))
                    FWAlarm.ALARM_GAME -> return LocalizationUtil.getStringMustache(attachVPNKey("newalarm_message_ALARM_GAME"),
                        "deviceName", getDeviceName(box), "destinationName", getDestName(box), "destinationIPAddress", destIp, "deviceIPAddress", deviceIpOrRealIp)
                    FWAlarm.ALARM_PORN -> return LocalizationUtil.getStringMustache(attachVPNKey("newalarm_message_ALARM_PORN"),
                        "deviceName", getDeviceName(box), "destinationName", getDestName(box), "destinationIPAddress", destIp, "deviceIPAddress", deviceIpOrRealIp)
                    // A positive TTL gives the timed template with a readable duration, and 0 or
                    // less gives the permanent one. An empty description shows the unknown-service
                    // text. An English sentence is appended when getUpnpBlockRule finds a matching
                    // block rule.
                    FWAlarm.ALARM_UPNP -> {
                        val data = (this.extraData as AlarmUpnpData)
                        output = if (data.upnpTtl > 0) {
                            LocalizationUtil.getStringMustache(
                                R.string.alarm_upnp_message,
                                "protocol", data.upnpProtocol.uppercase(
                                    Locale.getDefault()
                                ),
                                "privatePort", data.upnpPrivatePort,
                                "deviceName", getDeviceName(box),
                                "duration", HumanReadbilityUtil.formatSecondsDuration(data.upnpTtl.toDouble()),
                                "serviceDescription", if (data.upnpDescription.isEmpty()) LocalizationUtil.getString(R.string.alarm_upnp_service_unknown) else data.upnpDescription
                            )
                        } else {
                            LocalizationUtil.getStringMustache(
                                R.string.alarm_upnp_message_permenantly,
                                "protocol", data.upnpProtocol.uppercase(
                                    Locale.getDefault()
                                ),
                                "privatePort", data.upnpPrivatePort,
                                "deviceName", getDeviceName(box),
                                "serviceDescription", if (data.upnpDescription.isEmpty()) LocalizationUtil.getString(R.string.alarm_upnp_service_unknown) else data.upnpDescription
                            )
                        }
                        if (getUpnpBlockRule(box) != null) {
                            output += " This port has been blocked."
                        }
                    }
                    // Active WAN names are joined with the localized word for and between spaces,
                    // so two names A and B give A and B. An empty list gives an empty string.
                    FWAlarm.ALARM_DUAL_WAN -> {
                        val data = (this.extraData as AlarmDualWanData)
                        output = LocalizationUtil.getStringMustache(data.getTemplateKey(),
                            "wan1", data.interfaceName,
                            "wan2", data.activeWans.joinToString(" " + LocalizationUtil.getString(
                                R.string.newalarm_ALARM_DUAL_WAN_and
                            ) + " "))
                    }
                    // The first three notice branches turn an empty destName or destIp into null
                    // and then assert it, so an empty value throws and the catch returns the
                    // stored message. The port-scan branch uses the internal wording when the
                    // destination name differs from its IP.
                    FWAlarm.ALARM_BRO_NOTICE -> when (broNoticeType) {
                        BRO_NOTICE_TYPE_HEARTBLEED_SSL_HEARTBEET_ATTACK -> {
                            val destNameValue = if (TextUtils.isEmpty(destName)) null else destName
                            val destIPValue = if (TextUtils.isEmpty(destIp)) null else destIp
                            if (isInbound) {
                                output = if (isAuto() && isBlock()) {
                                    LocalizationUtil.getStringMustache(
                                        R.string.newalarm_message_ALARM_BRO_NOTICE_Heartbleed__SSL_Heartbeat_Attack_inbound_autoblock,
                                        "deviceName", getDeviceName(box),
                                        "destinationName", destNameValue!!,
                                        "destinationIPAddress", destIPValue!!
                                    )
                                } else {
                                    LocalizationUtil.getStringMustache(
                                        R.string.newalarm_message_ALARM_BRO_NOTICE_Heartbleed__SSL_Heartbeat_Attack_inbound,
                                        "deviceName", getDeviceName(box),
                                        "destinationName", destNameValue!!,
                                        "destinationIPAddress", destIPValue!!
                                    )
                                }
                            } else {
                                output = if (isAuto() && isBlock()) {
                                    LocalizationUtil.getStringMustache(
                                        R.string.newalarm_message_ALARM_BRO_NOTICE_Heartbleed__SSL_Heartbeat_Attack_outbound_autoblock,
                                        "deviceName", getDeviceName(box),
                                        "destinationName", destNameValue!!,
                                        "destinationIPAddress", destIPValue!!
                                    )
                                } else {
                                    LocalizationUtil.getStringMustache(
                                        R.string.newalarm_message_ALARM_BRO_NOTICE_Heartbleed__SSL_Heartbeat_Attack_outbound,
                                        "deviceName", getDeviceName(box),
                                        "destinationName", destNameValue!!,
                                        "destinationIPAddress", destIPValue!!
                                    )
                                }
                            }
                        }
                        BRO_NOTICE_TYPE_SSH_PASSWORD_GUESSING -> {
                            val destNameValue = if (TextUtils.isEmpty(destName)) null else destName
                            val destIPValue = if (TextUtils.isEmpty(destIp)) null else destIp
                            val key = if (isInbound) {
                                R.string.newalarm_message_ALARM_BRO_NOTICE_SSH__Password_Guessing_inbound
                            } else {
                                R.string.newalarm_message_ALARM_BRO_NOTICE_SSH__Password_Guessing_outbound
                            }
                            output = LocalizationUtil.getStringMustache(
                                key,
                                "deviceName", getDeviceName(box),
                                "destinationName", destNameValue!!,
                                "destinationIPAddress", destIPValue!!
                            )
                        }
                        BRO_NOTICE_TYPE_SSH_INTERESTING_HOSTNAME_LOGIN -> {
                            val destNameValue = if (TextUtils.isEmpty(destName)) null else destName
                            val destIPValue = if (TextUtils.isEmpty(destIp)) null else destIp
                            output = LocalizationUtil.getStringMustache(
                                R.string.newalarm_message_ALARM_BRO_NOTICE_SSH__Interesting_Hostname_Login,
                                "destinationName", destNameValue!!,
                                "destinationIPAddress", destIPValue!!
                            )
                        }
                        BRO_NOTICE_TYPE_SCAN_PORT_SCAN -> {
                            // A name equal to the IP, including both being empty, means no
                            // resolved name, so the plain templates are used.
                            if (destName != destIp) {
                                if (isInbound) {
                                    output = LocalizationUtil.getStringMustache(
                                        R.string.newalarm_message_ALARM_BRO_NOTICE_Scan__Port_Scan_inbound_internal,
                                        "destinationName", getDestName(box),
                                        "deviceName", getDeviceName(box)
                                    )
                                } else {
                                    output = LocalizationUtil.getStringMustache(
                                        R.string.newalarm_message_ALARM_BRO_NOTICE_Scan__Port_Scan_outbound_internal,
                                        "deviceName", getDeviceName(box),
                                        "destinationName", getDestName(box)
                                    )
                                }
                            } else {
                                if (isInbound) {
                                    output = LocalizationUtil.getStringMustache(
                                        R.string.newalarm_message_ALARM_BRO_NOTICE_Scan__Port_Scan_inbound,
                                        "destinationName", getDestName(box),
                                        "deviceName", getDeviceName(box)
                                    )
                                } else {
                                    output = LocalizationUtil.getStringMustache(
                                        R.string.newalarm_message_ALARM_BRO_NOTICE_Scan__Port_Scan_outbound,
                                        "deviceName", getDeviceName(box),
                                        "destinationName", getDestName(box)
                                    )
                                }
                            }
                        }
                        // For a malware-hash match, the key gets VPN suffixes through
                        // attachVPNKey, and the file type is read straight from raw.
                        BRO_NOTICE_TYPE_TEAM_CYMRU_MALWARE_HASH_REGISTRY_MATCH -> {
                            val template = attachVPNKey("alarm_malware_hash_message")
                            output = LocalizationUtil.getStringMustache(
                                template,
                                "deviceName", getDeviceName(box),
                                "destinationName", getDestName(box),
                                "fileType", raw?.optString("p.file.type")
                            )
                        }
                        else -> if (this.message != null) {
                            // Any other notice type shows the stored message as it is, which is
                            // p.message or the top-level message.
                            output = this.message!!
                        }
                    }
                    FWAlarm.ALARM_VPN_DISCONNECT -> {
                        val data = (this.extraData as VPNConnectData)
                        val key = if (data.vpnStrictVpn) {
                            R.string.newalarm_message_ALARM_VPN_DISCONNECT
                        } else {
                            R.string.newalarm_message_ALARM_VPN_DISCONNECT_FALLBACK
                        }
                        output = LocalizationUtil.getStringMustache(key,
                            "vpnType", data.getVPNTypeDisplay(),
                            "protocol", VPNClientProfile.getLocalizedProtocol(data.vpnProtocol),
                            "vpnName", data.vpnName,
                            "time", localTimeDisplay,
                            "deviceCount", data.vpnDeviceCount)
                            .trimStart()
                    }
                    // Key precedence: an undoable block rule first, then quarantine (with a
                    // network variant on multi-interface boxes), then the plain or network form. A
                    // random MAC adds _private to any of them, so a quarantined device on a
                    // multi-interface box with a random MAC gives
                    // newalarm_message_ALARM_NEW_DEVICE_network_block_private. A null network
                    // passes null as its name.
                    FWAlarm.ALARM_NEW_DEVICE -> {
                        val device: IDevice? = getRelatedDevice(box)

                        var key: String
                        if (canUndoBlock(box)) {
                            key = "alarm_new_device_blocked_message"
                        } else if (device != null && device.isInQuarantine()) {
                            if(box.hasFeature("multiple_network_interfaces")) {
                                key = "newalarm_message_ALARM_NEW_DEVICE_network_block"
                            } else {
                                key = "newalarm_message_ALARM_NEW_DEVICE_block"
                            }
                        } else if(box.hasFeature("multiple_network_interfaces")) {
                            key = "newalarm_message_ALARM_NEW_DEVICE_network"
                        } else {
                            key = "newalarm_message_ALARM_NEW_DEVICE"
                        }

                        if (device != null && device.hasRandomMac) {
                            key += "_private"
                        }
                        val network = getRelatedNetwork(box)
                        return LocalizationUtil.getStringMustache(key, "deviceName", getDeviceName(box), "network", network?.name2)
                    }
                    FWAlarm.ALARM_SUBNET -> {
                        val data = (this.extraData as AlarmSubnetData)
                        return LocalizationUtil.getStringMustache(
                            R.string.alarm_subnet_message,
                            "deviceIP",
                            deviceIpOrRealIp,
                            "subnetLength",
                            data.subnetLength
                        )
                    }
                    FWAlarm.ALARM_WEAK_PASSWORD -> {
                        // A safe cast, so a missing payload passes null service fields instead of
                        // throwing.
                        val data: AlarmWeekPasswordData? = this.extraData as? AlarmWeekPasswordData
                        return LocalizationUtil.getStringMustache(
                            R.string.newalarm_message_ALARM_WEAK_PASSWORD,
                            "deviceName", getDeviceName(box),
                            "serviceName", data?.openServiceName,
                            "serviceProtocol", data?.openProtocol,
                            "servicePort", data?.openPort
                        )
                    }
                    // The config key is a prefix plus the app major version. A missing config or a
                    // non-string value gives an empty message rather than the stored one.
                    ALARM_APP_UPGRADE -> {
                        val appVersion: String = TextUtil.getAppMajorVersion()
                        val config: OnlineConfig? = OnlineConfigManager.instance.getConfig(
                            "IOS_APP_RELEASE_PREVIEW_" + appVersion
                        )
                        output = config?.value as? String ?: ""
                    }
                    ALARM_DEVICE_OFFLINE -> return LocalizationUtil.getStringMustache(
                        R.string.newalarm_message_ALARM_DEVICE_OFFLINE,
                        "deviceName", getDeviceName(box),
                        "deviceIPAddress", deviceIpOrRealIp!!,
                        "deviceOfflineTime", FormatUtil.formatTimeToHourMinute(this.timestampDeviceLastSeen)
                    ).replace("() ", "") // drop empty parentheses
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
            return output
        }

        /**
         * Returns true for the listed types, including the two network-monitor types, and for any
         * notice other than password guessing or port scan. These alarms can only be archived.
         */
        fun isOnlySupportArchive(): Boolean {
            if (arrayListOf(
                    ALARM_DEVICE_BACK_ONLINE,
                    ALARM_DEVICE_OFFLINE,
                    ALARM_OVER_DATA_PLAN_USAGE,
                    ALARM_SUBNET,
                    ALARM_VPN_RESTORE,
                    ALARM_VPN_DISCONNECT,
                    ALARM_DUAL_WAN,
                    ALARM_NETWORK_MONITOR_LOSSRATE,
                    ALARM_NETWORK_MONITOR_RTT,
            ).contains(type)
            ) {
                return true
            }
            if (type == ALARM_BRO_NOTICE && !setOf(
                    BRO_NOTICE_TYPE_SSH_PASSWORD_GUESSING,
                    BRO_NOTICE_TYPE_SCAN_PORT_SCAN
                ).contains(broNoticeType)
            ) {
                return true
            }
            return false
        }

        /**
         * Passed as intelCategory into the intel message templates.
         */
        private val securityReasonDisplay: String
            get() = when (securityReason) {
                SECURITY_REASON_MALWARE -> SECURITY_REASON_MALWARE
                SECURITY_REASON_SPAM -> SECURITY_REASON_SPAM
                else -> SECURITY_REASON_MALICIOUS
            }

        /**
         * Reads the shared fields. Missing strings become empty strings, missing doubles become
         * NaN, and a missing p.dest.isLocal becomes 0. The destination fields are read here for
         * every type and may be replaced later by parseAlarmIntel.
         */
        private fun parseAlarmCommon(alarm: JSONObject) {
            this.type = alarm.optString("type")
            this.timestamp = alarm.optDouble("timestamp")
            this.alarmTimestamp = alarm.optString("alarmTimestamp")
            this.deviceId = alarm.optString("p.device.id")
            this.deviceMac = alarm.optString("p.device.mac")
            this.aid = alarm.optString("aid")
            this.deviceRealIp = alarm.optString("p.device.real.ip")
            this.deviceIP = alarm.optString("p.device.ip")
            // An empty real IP falls back to the plain device IP. Otherwise NetworkUtil splits it:
            // the address stays in deviceIpOrRealIp, and a non-empty port part goes into
            // devicePort. The large-upload and intel parsers later overwrite devicePort from
            // p.device.port.
            this.deviceIpOrRealIp = alarm.optString("p.device.real.ip")
            if(this.deviceIpOrRealIp.isNullOrEmpty()){
                this.deviceIpOrRealIp = alarm.optString("p.device.ip")
            }else{
                this.deviceIpOrRealIp = NetworkUtil.getIPWithoutPort(deviceIpOrRealIp!!)
                val port = NetworkUtil.getPortFromIP(deviceIpOrRealIp!!)
                if(port.length > 0){
                    this.devicePort = port
                }
            }
            this.deviceMacVendor = alarm.optString("p.device.macVendor")
            this.deviceName = alarm.optString("p.device.name")
            this.deviceCountry = alarm.optString("p.device.country")
            this.deviceLatitude = alarm.optDouble("p.device.latitude")
            this.deviceLongitude = alarm.optDouble("p.device.longitude")
            this.intfId = alarm.optString("p.intf.id")
            // A missing result is stored as ignore, which matches RESULT_IGNORED.
            this.result = if (alarm.has("result")) alarm.optString("result") else "ignore"
            this.resultMethod = alarm.optString("result_method")
            this.resultPolicy = alarm.optString("result_policy")
            this.resultException = alarm.optString("result_exception")
            // getInt throws JSONException for a non-integer value. FWAlarms.parseFromJson catches
            // that and drops the whole alarm.
            if (alarm.has("p.local_is_client")) {
                this.localIsClient = alarm.getInt("p.local_is_client")
            }
            this.parseAlarmDestOptional(alarm)
            if (alarm.has("p.dest.latitude") && alarm.has("p.dest.longitude")) {
                this.showMap = true
                if (alarm.has("p.showMap") && !alarm.optBoolean("p.showMap")) {
                    this.showMap = false
                }
            }

            // Any value other than 0, or a missing key, counts as outbound.
            this.isInbound = alarm.has("p.local_is_client") && alarm.optInt("p.local_is_client") == 0
        }

        /**
         * Combined with isAuto in getMessage to choose the autoblock templates.
         */
        private fun isBlock(): Boolean {
            return RESULT_BLOCKED == this.result
        }

        /**
         * Undo is possible only when resultException matches the id of one of the mute rules
         * returned for this type and notice type.
         */
        fun canUndoMute(box: FWBox): Boolean {
            val rules = box.mExceptionRules.getMuteRules(box, type, broNoticeType, true)
            return rules.any() { it.eid == resultException }
        }

        /**
         * True when any valid normal policy rule has the alarm's resultPolicy id. getMessage uses
         * it to choose the blocked new-device text.
         */
        fun canUndoBlock(box: FWBox): Boolean {
            return box.mPolicyRules.validNormalRules(box).any() { it.pid == resultPolicy }
        }

        /**
         * Device port target of an UPnP alarm, "<device_mac>:<port>:<protocol>", as the block rule
         * stores it.
         */
        val upnpTarget: String
            get() {
                val data = extraData as? AlarmUpnpData
                return "${deviceMac}:${data?.upnpPrivatePort ?: ""}:${data?.upnpProtocol ?: ""}"
            }

        /**
         * Non-UPnP alarms return null before extraData is cast.
         */
        fun getUpnpBlockRule(box: FWBox): FWPolicyRules.FWPolicyRule? {
            if (type != FWAlarm.ALARM_UPNP) {
                return null
            }
            val data = (this.extraData as AlarmUpnpData)
            // save <device_mac>:<port>:<protocol>
            val target = "${deviceMac}:${data.upnpPrivatePort}:${data.upnpProtocol}"
            val blockRules = box.mPolicyRules.validNormalRules(box).filter { it.action == "block" }
            blockRules.firstOrNull { it.type == "devicePort" && it.target == target }?.let {
                return it
            }
            // otherwise match a mac rule on the same local port and protocol
            return blockRules.firstOrNull {
                it.type == "mac" &&
                        it.localPort == data.upnpPrivatePort &&
                        it.target == deviceMac &&
                        (it.protocol == "" || it.protocol == data.upnpProtocol)
            }
        }

        fun isAuto(): Boolean {
            return "auto" == this.resultMethod
        }

        /**
         * Emptying resultMethod makes isAuto false, which moves getMessage to the non-autoblock
         * templates.
         */
        fun clearAuto() {
            this.resultMethod = ""
        }

        val isBeta: Boolean
            get() = false

        val domains: Array<String> get() {
            val domain = destName.replace("http://", "").replace("https://", "").substringBefore("/")
            return NetworkUtil.getDomains(domain)
        }

        /**
         * Only port-scan notices depend on a box feature. Every other alarm shows the mute button.
         */
        fun hasMuteButton(box: FWBox): Boolean {
            if (type == ALARM_BRO_NOTICE && broNoticeType == BRO_NOTICE_TYPE_SCAN_PORT_SCAN) {
                return box.hasFeature("MUTE_PORT_SCAN_ALARM")
            }
            return true
        }

        fun hasBlockButton(box: FWBox): Boolean {
            return true
        }

        /**
         * Game alarms read the same device and vendor fields as new-device alarms.
         */
        private fun parseAlarmGame(alarm: JSONObject) {
            this.device = alarm.optString("device")
            this.deviceVendor = alarm.optString("p.device.vendor")
        }

        /**
         * Destination name precedence: a box device whose IP equals destIp (the box name when that
         * device is the Zentelor itself), then a network whose interface IPv4 equals destIp (the
         * box name), then destName, then destIp.
         */
        fun getDestName(box: FWBox): String {
            // The device lookup is tried before the network lookup, and both run only when destIp
            // is non-empty.
            if(destIp.isNotEmpty()){
                box.getDevices().firstOrNull() { it.ip == destIp }?.let {
                    return if(it is FWHosts.FWHost && it.isZentelor()) box.boxName else it.name2
                }
                box.networkConfig?.networks?.firstOrNull() { it.intf.ipv4Pack.ipv4 == destIp }?.let {
                    return box.boxName
                }
            }
            return if (destName.isEmpty()) {
                this.destIp
            } else {
                this.destName
            }
        }

        /**
         * Starts from the parsed name and prefers the related box device's name, or the box name
         * when that device is the box host. The name is blanked for the remote VPN, then falls
         * back to the IP and finally to an empty string.
         */
        fun getDeviceName(box: FWBox): String {
            var name = this.deviceName
            getRelatedDevice(box)?.let {
                name = if(it is FWHosts.FWHost && it.isZentelor()) box.boxName else it.name2
            }
            if (isFromVpn() && isFromRemoteVPN()) {
                name = ""
            }
            if (name.isNullOrEmpty()) {
                name = deviceIpOrRealIp
            }
            return name ?: ""
        }

        /**
         * Finds the box device whose target key is the MAC. An empty MAC returns null at once.
         * With includeDeleted and no match, a new object is built from alarm fields: a WireGuard
         * peer whose public key is the text after wg_peer:, or a host with this MAC. Keys starting
         * with vpn_profile: stay null.
         */
        fun getRelatedDevice(box: FWBox, includeDeleted: Boolean = false): IDevice? {
            if (deviceMac.isEmpty()) {
                return null
            }
            var device = box.getDeviceByTargetKey(deviceMac)
            if(includeDeleted && device == null){
                // try to get wireguard peer
                if(deviceMac.startsWith("wg_peer:")){
                    val wgPeer = FWPolicyWireguardPeer()
                    wgPeer.publicKey = deviceMac.replace("wg_peer:", "")
                    wgPeer.name = this.deviceName ?: LocalizationUtil.getString(R.string.unknown)
                    wgPeer.ip = this.deviceIP
                    device = wgPeer
                } else if(!deviceMac.startsWith("vpn_profile:")){
                    val otherHost = FWHosts.FWHost()
                    otherHost.mac = deviceMac
                    otherHost.name = this.deviceName ?: LocalizationUtil.getString(R.string.unknown)
                    otherHost.ip = this.deviceIP
                    device = otherHost
                }
            }
            return device
        }

        /**
         * Null for a missing or empty interface id, and otherwise the box's network with that key.
         */
        fun getRelatedNetwork(box: FWBox): FWNetwork? {
            val nid = this.intfId
            if(nid.isNullOrEmpty())
                return null
            return box.getNetworkByKey(nid)
        }

        /**
         * Only VPN client connection alarms on multi-interface boxes get a network: the first
         * WireGuard interface for a peer, and the first OpenVPN one otherwise. The cast of
         * extraData relies on the type check above.
         */
        fun getRelatedVPNNetwork(box: FWBox): FWNetwork? {
            if(type != ALARM_VPN_CLIENT_CONNECTION)
                return null
            var network: FWNetwork? = null
            if(box.hasFeature("multiple_network_interfaces")){
                val clientData = (this.extraData as AlarmVPNClientConnectionData)
                val networks = box.networkConfig?.networks
                if(networks != null){
                    if(clientData.isFromWireGuardPeer()){
                        network = networks.firstOrNull(){ it.intf is FWNetworkWireGuard }
                    }else{
                        network = networks.firstOrNull(){ it.intf is FWNetworkOpenVPN }
                    }
                }
            }
            return network
        }

        /**
         * Destination fields used by every type. Missing keys give empty strings, and a missing
         * isLocal gives false.
         */
        private fun parseAlarmDestOptional(alarm: JSONObject) {
            this.destName = alarm.optString("p.dest.name")
            this.destIsLocal = alarm.optInt("p.dest.isLocal") == 1
            this.destPort = alarm.optString("p.dest.port")
            this.destCountry = alarm.optString("p.dest.country")
            this.destId = alarm.optString("p.dest.id")
            this.destIp = alarm.optString("p.dest.ip")
            this.destLng = alarm.optString("p.dest.longitude")
            this.destLat = alarm.optString("p.dest.latitude")
        }

        /**
         * The payload is parsed by AlarmLargeUpload.fromJSON from the same object.
         */
        private fun parseAlarmLargeUpload(alarm: JSONObject) {
            this.devicePort = alarm.optString("p.device.port")

            this.device = alarm.optString("device")

            largeUpload = AlarmLargeUpload()
            largeUpload?.fromJSON(alarm)
        }

        private fun parseAlarmWeekPassword(alarm: JSONObject) {
            val data = AlarmWeekPasswordData()
            data.parseFromJson(alarm)
            this.extraData = data
        }

        private fun parseAlarmNewDevice(alarm: JSONObject) {
            this.device = alarm.optString("device")
            this.deviceVendor = alarm.optString("p.device.vendor")
        }

        /**
         * p.message becomes the stored message. parseFromJson uses the top-level message only if
         * this one is empty.
         */
        private fun parseAlarmBroNotice(alarm: JSONObject) {
            this.broNoticeType = alarm.optString("p.noticeType")
            this.message = alarm.optString("p.message")
        }

        /**
         * Destination name precedence: p.dest.url first, then p.dest.readableName, then
         * p.dest.name.
         */
        private fun parseAlarmIntel(alarm: JSONObject) {
            this.devicePort = alarm.optString("p.device.port")

            this.device = alarm.optString("device")

            this.numOfReportSources = alarm.optString("p.security.numOfReportSources")


            this.destName = alarm.optString("p.dest.name")
            val url = alarm.optString("p.dest.url")
            if (url.isNotEmpty()) {
                this.destName = alarm.optString("p.dest.url")
            } else {
                val readableName = alarm.optString("p.dest.readableName")
                if (readableName.isNotEmpty()) this.destName = alarm.optString("p.dest.readableName")
            }
            this.destPort = alarm.optString("p.dest.port")
            this.securityReason = alarm.optString("p.security.reason")
            this.destCountry = alarm.optString("p.dest.country")
            this.severity = alarm.optString("p.severity")
            this.destId = alarm.optString("p.dest.id")
            this.destIp = alarm.optString("p.dest.ip")
            this.destLng = alarm.optString("p.dest.longitude")
            this.destLat = alarm.optString("p.dest.latitude")
        }

        private fun parseAlarmUpnp(alarm: JSONObject) {
            val data = AlarmUpnpData()
            data.parseFromJson(alarm)
            this.extraData = data
        }

        private fun parseAlarmVulnerability(alarm: JSONObject) {
        }

        // search
        override fun match(box: FWBox, search: String): Boolean {
            // Returns at the first hit. Names, MAC, vendor, category, destination name and message
            // compare case-insensitively; aid and IPs compare case-sensitively; ports and country
            // must equal search exactly. An empty search matches at this first check, because
            // every string contains the empty string.
            if (getDeviceName(box).contains(search, true)) {
                return true
            }
            if (this.aid.contains(search)) {
                return true
            }
            if (deviceIpOrRealIp?.contains(search) == true) {
                return true
            }
            if (deviceMac.contains(search, true)) {
                return true
            }
            if (deviceVendor.contains(search, true)) {
                return true
            }
            if (devicePort == search) {
                return true
            }
            if (category.contains(search, true)) {
                return true
            }
            if (destIp.contains(search)) {
                return true
            }
            if (destName.length > 0 && destName.contains(search, true)) {
                return true
            }
            if (destPort != null && destPort == search) {
                return true
            }
            if (destCountry == search) {
                return true
            }
            // getMessage builds the full sentence on each call, so the search runs against the
            // text exactly as it is displayed.
            if (getMessage(box).contains(search, true)) {
                return true
            }
            if (localDateTimeDisplay.contains(search)) {
                return true
            }
            return false
        }
    }
}
