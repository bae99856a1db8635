/*
 * Holds one box's policy settings as mutable fields, filled from a JSON object by
 * parseFromJson/fromJSON and written back out by toBoxPolicyJSON. Booleans come in two JSON
 * shapes: a plain value, read by readBoolean and written by buildSimple, or an object {"state":
 * value}, read by readBooleanState and written by buildState, and each key uses the same shape in
 * both directions. fromJSON only touches fields whose key is present, so anything absent keeps its
 * default or its earlier parsed value. Nested sections are parsed and serialized by their own
 * types. isAclEnabled and aclOffWarningDescription combine acl with aclTimer against the current
 * time.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.FWAdBlockExt
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyDDNS
import com.zentelor.chancellor.model.FWPolicyDNSProxy
import com.zentelor.chancellor.model.FWPolicyNewDeviceTag
import com.zentelor.chancellor.model.FWPolicyNotify
import com.zentelor.chancellor.model.FWPolicyProfileAlarm
import com.zentelor.chancellor.model.FWPolicyUnbound
import com.zentelor.chancellor.model.FWPolicyWireguard
import com.zentelor.chancellor.model.FWVpn
import com.zentelor.chancellor.model.IFWData
import com.orhanobut.logger.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * box is kept for the wireguard feature check during parsing and for vpnClient parsing;
 * toBoxPolicyJSON and isAclEnabled take their own FWBox argument instead.
 */
class FWBoxPolicy(val box: FWBox) : IFWData {

    /**
     * These values hold until fromJSON sees the matching key: monitor, deviceServiceScan,
     * dns_booster and acl start true, and the other flags start false.
     */
    var adblock = false
    var adBlockExt: FWAdBlockExt? = null
    var family = false
    var shadowsocksState = false
    var externalAccessState = false
    var monitor = true
    var scisurfState = false
    var vulScan = false
    var vpnAvailable = false
    var vpnPortmapped = false
    var deviceServiceScan = true
    var dns_booster = true
    var acl = true
    var dnsmasqState = false
    var safeSearch = false
    var dnsOverHttps = false
    var ntpRedirect = false
    var enhancedSpoof = false
    /**
     * Never null: fromJSON swaps in a fresh instance when "unbound" is present, and
     * conflictWithFamilyMode and isOn read its state.
     */
    var unbound: FWPolicyUnbound = FWPolicyUnbound()
    var aclTimer: FWPolicyStateTimer? = null
    var qosTimer: FWPolicyStateTimer? = null
    var app: FWPolicyApp? = null
    /**
     * Never null and parsed in place rather than replaced.
     */
    var notify: FWPolicyNotify = FWPolicyNotify()
    var newDeviceTag: FWPolicyNewDeviceTag? = null
    var qos: FWBoxPolicyQos? = null
    var wireguard: FWPolicyWireguard? = null
    var dnsProxy: FWPolicyDNSProxy? = null
    var fan: FWPolicyFan? = null
    var ddns: FWPolicyDDNS? = null
    var profileAlarm: FWPolicyProfileAlarm? = null
    var internetSpeedTest: FWPolicyInternetSpeedTest? = null
    var networkMonitor: FWPolicyNetworkMonitor? = null
    /**
     * Kept as the raw JSON object and written back unchanged under the same key.
     */
    var wifiSpeedTest: JSONObject? = null

    /**
     * vpnClient and mVpn are created once and updated in place by fromJSON, never replaced.
     */
    var vpnClient: FWBoxPolicyVPNClient = FWBoxPolicyVPNClient()
    val mVpn = FWVpn()
    /**
     * Wall-clock milliseconds of the last parseFromJson call; calling fromJSON directly leaves it
     * unchanged.
     */
    var ts = 0L
    /**
     * Both lists stay null until the dnsmasq object carries a non-empty array; an empty or missing
     * array keeps the previous list.
     */
    var secondaryDNSServers: MutableList<String>? = null
    var alternativeDnsServers: MutableList<String>? = null

    /**
     * True when either DNS-over-HTTPS or unbound is switched on.
     */
    fun conflictWithFamilyMode(): Boolean {
        return dnsOverHttps || unbound.state
    }

    /**
     * Returns "" when acl is on. Otherwise it gives the expiry message if aclTimer fires in the
     * future, and the generic subtitle if not. Example: now=1000 and timer.time=1600 gives the
     * expiry message with 1600 formatted; timer.time=900 gives the subtitle.
     */
    val aclOffWarningDescription: String get() {
        if (acl) {
            return ""
        }
        // Seconds, the unit the timer's time is compared in here.
        val now = System.currentTimeMillis() / 1000
        aclTimer?.let { aclTimer ->
            if (aclTimer.time > now) {
                val timeStr = FormatUtil.formatTimeText(aclTimer.time.toDouble())
                return LocalizationUtil.getStringMustache(R.string.device_status_acl_expire_off_warning_message,
                        "time", timeStr)
            }
        }
        return LocalizationUtil.getString(R.string.device_status_acl_warning_subtitle)
    }

    /**
     * With no timer, returns acl. A timer whose time has passed and is newer than the box group's
     * lastUpdatedTs overrides with timer.state. Example: lastUpdatedTs=500, timer.time=800,
     * now=1000 returns timer.state; with lastUpdatedTs=900 it returns acl.
     */
    fun isAclEnabled(box: FWBox): Boolean {
        if (aclTimer == null) {
            return acl
        }

        val now = System.currentTimeMillis() / 1000
        aclTimer?.let { timer->
            if (timer.time < now) {
                if (timer.time > box.group.lastUpdatedTs) {
                    return timer.state
                }
            }
        }

        return acl
    }

    fun fromJSON(jsonObject: JSONObject) {
        if (jsonObject.has(KEY_AD_BLOCK)) adblock = readBoolean(jsonObject, KEY_AD_BLOCK)
        if (jsonObject.has(KEY_VPN)) {
            // Receives the whole policy object, not the "vpn" sub-object.
            mVpn.parseFromJson(jsonObject)
        }
        // optJSONObject yields null for a non-object value, so adBlockExt then keeps its previous
        // value.
        if (jsonObject.has(KEY_AD_BLOCK_EXT)) jsonObject.optJSONObject(KEY_AD_BLOCK_EXT)?.let { obj ->
            adBlockExt =
                FWAdBlockExt().apply {
                    fromJSON(obj)
                }
        }
        if (jsonObject.has(KEY_MONITOR)) monitor = readBoolean(jsonObject, KEY_MONITOR, true)
        if  (jsonObject.has(KEY_QOS)) {
            // A fresh qos replaces the old one. When "qos" is a plain boolean, getJSONObject
            // throws, and the catch stores that boolean as state. Example: "qos": true leaves a
            // qos with state true.
            qos = FWBoxPolicyQos()
            try {
                this.qos!!.fromJSON(jsonObject.getJSONObject(KEY_QOS))
            } catch (e: JSONException) {
                Logger.e(e.toString())
                qos?.let {
                    it.state = readBoolean(jsonObject, KEY_QOS, false)
                }
            }

        }
        if (jsonObject.has(KEY_DEVICE_SERVICE_SCAN)) deviceServiceScan = readBoolean(jsonObject, KEY_DEVICE_SERVICE_SCAN, true)
        if (jsonObject.has("vpnAvailable")) vpnAvailable = readBoolean(jsonObject, "vpnAvailable")
        // Both spellings are accepted. This one runs second and defaults to the value just read,
        // so it wins when both keys are present.
        if (jsonObject.has("vpnAvaliable")) vpnAvailable = readBoolean(jsonObject, "vpnAvaliable", vpnAvailable)
        if (jsonObject.has("enhancedSpoof")) enhancedSpoof = readBoolean(jsonObject, "enhancedSpoof", false)
        if (jsonObject.has(KEY_NOTIFY)) {
            try {
                notify.parseFromJson(jsonObject.getJSONObject(KEY_NOTIFY))
            } catch (e: JSONException) {
                Logger.e(e.toString())
            }
        }
        // getJSONObject is not caught here, so a non-object value throws a JSONException out of
        // fromJSON, and every key after it is left unparsed.
        if (jsonObject.has(KEY_NEW_DEVICE_TAG)) newDeviceTag = FWPolicyNewDeviceTag().apply {
            parseFromJson(
                jsonObject.getJSONObject(
                    KEY_NEW_DEVICE_TAG
                )
            )
        }
        if (jsonObject.has(KEY_WIREGUARD)) {
            // Without the feature, the section is ignored and wireguard keeps its earlier value.
            if (box.hasFeature("wireguard")) {
                wireguard = FWPolicyWireguard()
                wireguard!!.parseFromJson(jsonObject.getJSONObject(KEY_WIREGUARD))
            }
        }
        if (jsonObject.has(KEY_INTERNET_SPEED_TEST)) jsonObject.optJSONObject(KEY_INTERNET_SPEED_TEST)?.let { obj ->
            internetSpeedTest = FWPolicyInternetSpeedTest().apply { fromJSON(obj) }
        }
        if (jsonObject.has(KEY_NETWORK_MONITOR)) jsonObject.optJSONObject(KEY_NETWORK_MONITOR)?.let { obj->
            networkMonitor = FWPolicyNetworkMonitor().apply { fromJSON(obj) }
        }
        // A non-object value sets wifiSpeedTest to null rather than keeping the old object.
        if (jsonObject.has(KEY_STATS_WIFI_SPEED_TEST)) wifiSpeedTest = jsonObject.optJSONObject(KEY_STATS_WIFI_SPEED_TEST)
        if (jsonObject.has("scisurf")) scisurfState = readBooleanState(jsonObject, "scisurf")
        if (jsonObject.has(KEY_EXTERNAL_ACCESS_STATE)) externalAccessState = readBooleanState(jsonObject, KEY_EXTERNAL_ACCESS_STATE, false)
        if (jsonObject.has(KEY_FAMILY)) family = readBoolean(jsonObject, KEY_FAMILY)
        // The top-level flag is read first. The vpn object's keys then override it, and the
        // lowercase spelling runs last, so it wins.
        if (jsonObject.has("vpnPortmapped")) vpnPortmapped = readBoolean(jsonObject, "vpnPortmapped")
        if (jsonObject.has(KEY_VPN)) {
            try {
                if (jsonObject.getJSONObject(KEY_VPN).has("vpnPortmapped")) {
                    vpnPortmapped = jsonObject.getJSONObject(KEY_VPN).getBoolean("vpnPortmapped")
                }
                if (jsonObject.getJSONObject(KEY_VPN).has("vpnportmapped")) {
                    vpnPortmapped = jsonObject.getJSONObject(KEY_VPN).getBoolean("vpnportmapped")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // dnsmasq is read twice: here for its state, and below for its server lists.
        if (jsonObject.has(KEY_DNSMASQ)) {
            dnsmasqState = readBooleanState(jsonObject, KEY_DNSMASQ)
        }
        if (jsonObject.has("vulScan")) vulScan = readBoolean(jsonObject, "vulScan")
        if (jsonObject.has("shadowsocks")) shadowsocksState = readBooleanState(jsonObject, "shadowsocks")
        if (jsonObject.has(KEY_DNSMASQ)) {
            jsonObject.optJSONObject(KEY_DNSMASQ)?.let { obj ->
                obj.optJSONArray("secondaryDnsServers")?.let { servers ->
                    if (servers.length() > 0) {
                        // A new list replaces the old one, so entries never accumulate across
                        // parses.
                        secondaryDNSServers = ArrayList()
                        for (i in 0 until servers.length()) {
                            (secondaryDNSServers as ArrayList).add(servers.optString(i))
                        }
                    }
                }
                obj.optJSONArray("alternativeDnsServers")?.let { servers ->
                    if (servers.length() > 0) {
                        alternativeDnsServers = ArrayList()
                        for (i in 0 until servers.length()) {
                            (alternativeDnsServers as ArrayList).add(servers.optString(i))
                        }
                    }
                }
            }
        }
        if (jsonObject.has(KEY_SAFE_SEARCH)) safeSearch = readBooleanState(jsonObject, KEY_SAFE_SEARCH, false)
        if (jsonObject.has(KEY_DOH)) dnsOverHttps = readBooleanState(jsonObject, KEY_DOH, false)
        if (jsonObject.has(KEY_NTP_REDIRECT)) ntpRedirect = readBooleanState(jsonObject, KEY_NTP_REDIRECT, false)
        // getJSONObject throws for a non-object value, which aborts the rest of fromJSON.
        if (jsonObject.has(KEY_UNBOUND)) {
            unbound = FWPolicyUnbound()
            unbound.fromJSON(jsonObject.getJSONObject(KEY_UNBOUND))
        }
        if (jsonObject.has(KEY_VPN_CLIENT)) vpnClient.fromBoxJSON(box, jsonObject.getJSONObject(
            KEY_VPN_CLIENT))
        if (jsonObject.has(KEY_FAN)) {
            fan = FWPolicyFan()
            fan!!.fromJSON(jsonObject.getJSONObject(KEY_FAN))
        }
        // The default of true is used when the value cannot be read as a boolean.
        if (jsonObject.has(KEY_ACL)) acl = readBoolean(jsonObject, KEY_ACL, true)
        if (jsonObject.has(KEY_DNS_PROXY)) {
            jsonObject.optJSONObject(KEY_DNS_PROXY)?.let { obj ->
                dnsProxy = FWPolicyDNSProxy().apply { parseFromJson(obj) }
            }
        }
        // Timers are replaced only when their key is present. An absent key keeps the old timer,
        // which isAclEnabled will still consult.
        if (jsonObject.has(KEY_ACL_TIMER)) {
            aclTimer = FWPolicyStateTimer()

            aclTimer!!.fromJSON(jsonObject.getJSONObject(KEY_ACL_TIMER))
        }
        if (jsonObject.has(KEY_QOS_TIMER)) {
            qosTimer = FWPolicyStateTimer()
            qosTimer!!.fromJSON(jsonObject.getJSONObject(KEY_QOS_TIMER))
        }
        if (jsonObject.has(KEY_APP)) {
            app = FWPolicyApp()
            this.app!!.fromJSON(jsonObject.getJSONObject(KEY_APP))
        }
        if (jsonObject.has(KEY_DDNS)) {
            ddns = FWPolicyDDNS()
            this.ddns!!.fromJSON(jsonObject.getJSONObject(KEY_DDNS))
        }
        if (jsonObject.has(KEY_PROFILE_ALARM)) {
            profileAlarm = FWPolicyProfileAlarm()
            profileAlarm!!.fromJSON(jsonObject.getJSONObject(KEY_PROFILE_ALARM))
        }
    }

    /**
     * A null object is ignored without touching ts. Otherwise ts is stamped before parsing.
     */
    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        ts = System.currentTimeMillis()
        fromJSON(jsonObject)
    }

    /**
     * Expects {"state": bool}. A plain value makes getJSONObject throw, which is logged and yields
     * def, as does an object without "state". Example: {"doh":{"state":true}} gives true, and
     * {"doh":true} gives def.
     */
    private fun readBooleanState(obj: JSONObject, key: String, def: Boolean = false): Boolean {
        if (obj.has(key)) {
            try {
                val state = obj.getJSONObject(key)
                if (state.has("state")) return state.optBoolean("state", def)
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }

        return def
    }

    /**
     * optBoolean falls back to def for a value it cannot read as a boolean, so the catch is rarely
     * reached.
     */
    private fun readBoolean(obj: JSONObject, key: String, def: Boolean = false): Boolean {
        if (obj.has(key)) {
            try {
                return obj.optBoolean(key, def)
            } catch (e: Exception) {
                Logger.d(obj)
                Logger.e(e.toString())
            }
        }

        return def
    }

    /**
     * Each boolean is written in the shape fromJSON reads it. The two timers are always written,
     * as {} when null, so parsing this output back creates non-null timer objects. Optional
     * sections appear only when non-null.
     */
    fun toBoxPolicyJSON(box: FWBox): JSONObject {
        val obj = JSONObject()

        buildSimple(obj, KEY_AD_BLOCK, adblock)
        adBlockExt?.let {
            obj.put(KEY_AD_BLOCK_EXT, it.toJSON())
        }
        buildSimple(obj, KEY_FAMILY, family)
        buildState(obj, "shadowsocks", shadowsocksState)
        buildState(obj, KEY_EXTERNAL_ACCESS_STATE, externalAccessState)
        buildSimple(obj, KEY_MONITOR, monitor)
        buildState(obj, "scisurf", scisurfState)
        buildSimple(obj, "vulScan", vulScan)
        buildSimple(obj, KEY_DEVICE_SERVICE_SCAN, deviceServiceScan)
        // Always written, even if the input had no "vpn" key.
        obj.put(KEY_VPN, mVpn.toJSON())
        buildState(obj, KEY_DNSMASQ, dnsmasqState)
        buildState(obj, KEY_SAFE_SEARCH, safeSearch)
        buildState(obj, KEY_DOH, dnsOverHttps)
        buildState(obj, KEY_NTP_REDIRECT, ntpRedirect)
        obj.put(KEY_UNBOUND, unbound.toJSON())
        buildSimple(obj, "enhancedSpoof", enhancedSpoof)
        buildSimple(obj, KEY_ACL, acl)
        obj.put(KEY_ACL_TIMER, aclTimer?.toJSON() ?: JSONObject())
        obj.put(KEY_QOS_TIMER, qosTimer?.toJSON() ?: JSONObject())
        if (app != null) obj.put(KEY_APP, app!!.toJSON())
        // Both puts share one try, so a JSONException from the vpnClient serialization also skips
        // notify.
        try {
            obj.put(KEY_VPN_CLIENT, vpnClient.toBoxJSON(box))
            obj.put(KEY_NOTIFY, notify.toJSON())
        } catch (e: JSONException) {
            Logger.e(e.toString())
        }
        newDeviceTag?.let { obj.put(KEY_NEW_DEVICE_TAG, it.toJSON()) }
        qos?.let { obj.put(KEY_QOS, it.toJSON()) }
        // Mirrors the parse side: wireguard is omitted for boxes without the feature, even when
        // set.
        if (box.hasFeature("wireguard")) wireguard?.let { obj.put(KEY_WIREGUARD, it.toJSON()) }
        dnsProxy?.let { obj.put(KEY_DNS_PROXY, it.toJSON()) }
        fan?.let { obj.put(KEY_FAN, it.toJSON()) }
        internetSpeedTest?.let { obj.put(KEY_INTERNET_SPEED_TEST, it.toJSON()) }
        networkMonitor?.let { obj.put(KEY_NETWORK_MONITOR, it.toJSON()) }
        ddns?.let { obj.put(KEY_DDNS, it.toJSON()) }
        profileAlarm?.let { obj.put(KEY_PROFILE_ALARM, it.toJSON()) }
        wifiSpeedTest?.let { obj.put(KEY_STATS_WIFI_SPEED_TEST, it) }

        return obj
    }

    /**
     * Maps a category name to its flag. Some names differ from the JSON keys ("family_protect",
     * "safe_search"). "dns_booster", "vpn_client" and unknown names always answer false.
     */
    fun isOn(category: String): Boolean {
        when (category) {
            KEY_AD_BLOCK -> return adblock
            "dns_booster", "vpn_client" -> return false
            "family_protect" -> return family
            "safe_search" -> return safeSearch
            KEY_DOH -> return dnsOverHttps
            KEY_UNBOUND -> return unbound.state
            KEY_NTP_REDIRECT -> return ntpRedirect
            KEY_DEVICE_SERVICE_SCAN -> return deviceServiceScan
        }
        return false
    }

    /**
     * Creates app and its internetSpeedTest lazily and returns the same instance on later calls,
     * so edits by callers show up under "app" in toBoxPolicyJSON.
     */
    fun ensureFWAppInternetSpeedTest(): FWPolicyAppInternetSpeedTest {
        if (app == null) {
            app = FWPolicyApp()
        }
        if (app?.internetSpeedTest == null) {
            app?.internetSpeedTest = FWPolicyAppInternetSpeedTest()
        }

        return app?.internetSpeedTest!!
    }

    private fun buildSimple(json: JSONObject, key: String, value: Boolean) {
        json.put(key, value)
    }

    /**
     * Wraps the flag as {"state": value}, the shape readBooleanState expects.
     */
    private fun buildState(json: JSONObject, key: String, value: Boolean) {
        val state = JSONObject()
        state.put("state", value)
        json.put(key, state)
    }

    /**
     * JSON key names shared by parsing and serialization. A few keys, such as "scisurf", "vulScan"
     * and "shadowsocks", appear as literals instead.
     */
    companion object {
        const val KEY_WIREGUARD = "wireguard"
        const val KEY_INTERNET_SPEED_TEST = "internet_speedtest"
        const val KEY_NETWORK_MONITOR = "network_monitor"
        const val KEY_VPN_CLIENT = "vpnClient"
        const val KEY_SAFE_SEARCH = "safeSearch"
        const val KEY_DDNS = "ddns"
        const val KEY_NTP_REDIRECT = "ntp_redirect"
        const val KEY_QOS_TIMER = "qosTimer"
        const val KEY_ACL = "acl"
        const val KEY_ACL_TIMER = "aclTimer"
        const val KEY_DNS_PROXY = "dns_proxy"
        const val KEY_FAN = "fan"
        const val KEY_DNSMASQ = "dnsmasq"
        const val KEY_UNBOUND = "unbound"

        const val KEY_AD_BLOCK = "adblock"
        const val KEY_AD_BLOCK_EXT = "adblock_ext"
        const val KEY_MONITOR = "monitor"
        const val KEY_QOS = "qos"
        const val KEY_DEVICE_SERVICE_SCAN = "device_service_scan"
        const val KEY_NOTIFY = "notify"
        const val KEY_NEW_DEVICE_TAG = "newDeviceTag"
        const val KEY_FAMILY = "family"
        const val KEY_VPN = "vpn"

        const val KEY_APP = "app"
        const val KEY_DOH = "doh"
        const val KEY_EXTERNAL_ACCESS_STATE = "externalAccess"
        const val KEY_STATS_WIFI_SPEED_TEST = "stats:wifi_speedtest"
        const val KEY_PROFILE_ALARM = "profileAlarm"
    }
}
