/*
 * Holds one firewall policy as flags and nested settings, fills them from a JSON policy object,
 * and writes them back out in a host, device-group, VPN-device or network shape. parseFromJson
 * keeps the incoming object as raw and then runs fromJSON. updateFromJSON merges a partial object
 * into raw and runs fromJSON on only that partial object. enablePolicy switches one feature by
 * category name and adjusts the flags that depend on it, isPolicyOn reads the same categories
 * back, and getEnablePolicyKeys lists the JSON keys each category can touch. reset and revert
 * share tmpPolicy and only work in that order: reset saves and clears the flags, and revert copies
 * them back.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.policy.FWPolicyStateTimer
import com.zentelor.chancellor.enums.CategoryType
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

class FWPolicy2 : IFWData {
    companion object {
        // General
        const val KEY_AD_BLOCK = "adblock"
        const val KEY_QOS = "qos"
        const val KEY_ACL_TIMER = "aclTimer"
        const val KEY_QOS_TIMER = "qosTimer"
        const val KEY_MONITOR = "monitor"
        const val KEY_FAMILY = "family"
        const val KEY_DOH = "doh"
        const val KEY_UNBOUND = "unbound"
        const val KEY_ACL = "acl"
        const val KEY_VPN_CLIENT = "vpnClient"
        const val KEY_SAFE_SEARCH = "safeSearch"
        const val KEY_DNSMASQ = "dnsmasq"
        const val KEY_IP_ALLOCATION = "ipAllocation"
        const val KEY_TAGS = "tags"
        const val KEY_USER_TAGS = "userTags"
        const val KEY_DEVICE_PRESENCE = "devicePresence"
        const val KEY_DEVICE_OFFLINE = "deviceOffline"
        const val KEY_NEW_DEVICE_TAG = "newDeviceTag"
        const val KEY_DEVICE_SERVICE_SCAN = "device_service_scan"
        const val KEY_NTP_REDIRECT = "ntp_redirect"

        /**
         * Any category that is not in POLICY_CATEGORIES counts as rule-related, including empty or
         * unknown strings.
         */
        fun ruleRelatedCategory(category: String): Boolean {
            return !policyRelatedCategory(category = category)
        }

        fun policyRelatedCategory(category: String): Boolean {
            if (CategoryType.POLICY_CATEGORIES.contains(category)) {
                return true
            }
            return false
        }

        /**
         * policy keys touched when the given category is toggled
         */
        fun getEnablePolicyKeys(category: String): Set<String> {
            // Each set names the JSON keys whose fields enablePolicy may change for the same
            // category; dns_booster is written under dnsmasq, so every category that can turn it
            // on includes KEY_DNSMASQ. For example, enabling "unbound" sets dns_booster, may clear
            // family and clears dnsOverHttps, hence doh, dnsmasq, family and unbound. Unknown
            // categories return an empty set.
            when (category) {
                "safe_search" -> {
                    return setOf(KEY_SAFE_SEARCH, KEY_DNSMASQ)
                }
                "unbound" -> {
                    return setOf(KEY_DOH, KEY_DNSMASQ, KEY_FAMILY, KEY_UNBOUND)
                }
                "doh" -> {
                    return setOf(KEY_DOH, KEY_DNSMASQ, KEY_FAMILY, KEY_UNBOUND)
                }
                "adblock" -> {
                    return setOf(KEY_AD_BLOCK, KEY_DNSMASQ)
                }
                "device_service_scan" -> {
                    return setOf(KEY_DEVICE_SERVICE_SCAN)
                }
                "new_device_tag" -> {
                    return setOf(KEY_NEW_DEVICE_TAG)
                }
                "dns_booster" -> {
                    return setOf(
                        KEY_DNSMASQ,
                        KEY_FAMILY,
                        KEY_AD_BLOCK,
                        KEY_SAFE_SEARCH,
                        KEY_DOH,
                        KEY_UNBOUND
                    )
                }
                "family_protect" -> {
                    return setOf(
                        KEY_FAMILY,
                        KEY_DNSMASQ,
                        KEY_DOH,
                        KEY_UNBOUND
                    )
                }
                "vpn_client" -> {
                    return setOf(
                        KEY_VPN_CLIENT
                    )
                }
                "ntp_redirect" -> {
                    return setOf(
                        KEY_NTP_REDIRECT
                    )
                }
                else ->
                    return emptySet()
            }
        }
    }

    /**
     * Last full object given to parseFromJson; updateFromJSON only merges into it once it is
     * non-null.
     */
    var raw: JSONObject? = null
    /**
     * Wall-clock milliseconds of the last parse or update.
     */
    var ts: Long = 0

    var adblock: Boolean = false
    /**
     * monitor, acl and dns_booster start true, so they stay on when the incoming JSON omits their
     * keys.
     */
    var monitor: Boolean = true
    var blockin: Boolean = false
    var family: Boolean = false
    var devicePresence: Boolean = false
    var deviceOffline: Boolean = false
    var safeSearch: Boolean = false
    var dnsOverHttps: Boolean = false
    var unbound = FWPolicyUnbound()
    /**
     * Parsed in place by fromJSON rather than replaced, so outside references stay valid.
     */
    val ipAllocation = IPAllocation()
    var vpnClient = FWPolicyVPNClient()
    var deviceServiceScan: Boolean = false
    var ntpRedirect: Boolean = false
    /**
     * Stored in JSON as dnsmasq.dnsCaching, both when reading and when writing.
     */
    var dns_booster: Boolean = true

    /**
     * Unlike the flags, tags and userTags are cleared on every fromJSON, so a payload without the
     * key leaves them empty.
     */
    var tags = mutableListOf<String>()
    var userTags = mutableListOf<String>()

    var acl: Boolean = true
    var newDeviceTag: FWPolicyNewDeviceTag? = null
    var aclTimer: FWPolicyStateTimer? = null
    var qosTimer: FWPolicyStateTimer? = null
    /**
     * Null means no qos value was received, and then no output method writes the key.
     */
    var qos: Boolean? = null

    /**
     * Snapshot filled by reset and read by revert.
     */
    private var tmpPolicy: FWPolicy2? = null

    /**
     * Family mode conflicts with either DoH or unbound; on boxes without native family support,
     * enabling family in enablePolicy switches both off.
     */
    fun conflictWithFamilyMode(): Boolean = dnsOverHttps || unbound.state

    /**
     * Only the first tag is used. If that tag's group yields a user, the user is returned;
     * otherwise the group is returned, which is null when the tag is not in box.tags. An empty tag
     * list gives null.
     */
    fun getGroupOrUser(box: FWBox): FWTag? {
        if (tags.isNotEmpty()) {
            val group = box.tags[tags[0]]
            if (group != null && group.getUser(box) != null) {
                return group.getUser(box)
            }
            return group
        }
        return null
    }

    /**
     * Empty when acl is on. When it is off and aclTimer's time, in epoch seconds, is still ahead,
     * for example now + 3600, the text shows the formatted expiry time. If the timer is missing or
     * has passed, the plain warning subtitle is shown.
     */
    val aclOffWarningDescription: String get() {
        if (acl) {
            return ""
        } else {
            val unix = System.currentTimeMillis() / 1000
            aclTimer?.let {
                if (it.time > unix) {
                    return LocalizationUtil.getStringMustache(
                        R.string.device_status_acl_expire_off_warning_message,
                        "time",
                        FormatUtil.formatTimeText(it.time.toDouble())
                    )
                }
            }
            return LocalizationUtil.getString(R.string.device_status_acl_warning_subtitle)
        }
    }

    /**
     * Times are compared in epoch seconds. Example: timer time 100, now 200 and group
     * lastUpdatedTs 50 returns the timer's state; with lastUpdatedTs 150, or with a timer still in
     * the future, the stored acl flag is returned.
     */
    fun isAclEnabled(box: FWBox): Boolean {
        aclTimer?.let {
            // an expired timer newer than the group's last update decides the state
            if (it.time < System.currentTimeMillis() / 1000 && it.time > box.group.lastUpdatedTs) {
                return it.state
            }
        }

        return acl
    }

    /**
     * Every field except tags and userTags changes only when its key is present, so a partial
     * object such as the one from updateFromJSON leaves the other values as they were.
     */
    fun fromJSON(jsonObject: JSONObject) {
        if (jsonObject.has(KEY_AD_BLOCK)) {
            adblock = readBoolean(jsonObject, KEY_AD_BLOCK)
        }

        // dnsmasq must be an object, or getJSONObject throws; only its dnsCaching member is read.
        if (jsonObject.has(KEY_DNSMASQ)) {
            val dnsObj = jsonObject.getJSONObject(KEY_DNSMASQ)
            if (dnsObj.has("dnsCaching")) {
                dns_booster = dnsObj.optBoolean("dnsCaching")
            }
        }

        if (jsonObject.has(KEY_MONITOR)) {
            monitor = readBoolean(jsonObject, KEY_MONITOR, true)
        }

        if (jsonObject.has("blockin")) {
            blockin = readBoolean(jsonObject, "blockin", false)
        }

        if (jsonObject.has(KEY_DEVICE_SERVICE_SCAN)) {
            deviceServiceScan = readBoolean(jsonObject, KEY_DEVICE_SERVICE_SCAN, false)
        }

        tags.clear()
        if (jsonObject.has(KEY_TAGS)) {
            tags.addAll(jsonObject.getJSONArray(KEY_TAGS).getStringList())
        }

        userTags.clear()
        if (jsonObject.has(KEY_USER_TAGS)) {
            userTags.addAll(jsonObject.getJSONArray(KEY_USER_TAGS).getStringList())
        }

        // A new instance replaces the old one whenever the key is present; an absent key never
        // resets it to null.
        if (jsonObject.has(KEY_NEW_DEVICE_TAG)) {
            newDeviceTag = FWPolicyNewDeviceTag()
            newDeviceTag!!.parseFromJson(jsonObject.getJSONObject(KEY_NEW_DEVICE_TAG))
        }

        if (jsonObject.has(KEY_FAMILY)) {
            family = readBoolean(jsonObject, KEY_FAMILY)
        }

        if (jsonObject.has(KEY_DEVICE_PRESENCE)) {
            devicePresence = readBoolean(jsonObject, KEY_DEVICE_PRESENCE, false)
        }

        if (jsonObject.has(KEY_DEVICE_OFFLINE)) {
            deviceOffline = readBoolean(jsonObject, KEY_DEVICE_OFFLINE, false)
        }

        if (jsonObject.has(KEY_SAFE_SEARCH)) {
            // safeSearch, doh and ntp_redirect are read from a nested {"state": bool} object,
            // matching what buildState writes, whereas adblock and family are plain booleans.
            safeSearch = readBooleanState(jsonObject, KEY_SAFE_SEARCH, false)
        }

        if (jsonObject.has(KEY_IP_ALLOCATION)) {
            ipAllocation.parseFromJson(jsonObject.optJSONObject(KEY_IP_ALLOCATION))
        }

        if (jsonObject.has(KEY_DOH)) {
            dnsOverHttps = readBooleanState(jsonObject, KEY_DOH, false)
        }

        if (jsonObject.has(KEY_UNBOUND)) {
            // unbound gets a new instance here, whereas vpnClient below is updated in place.
            unbound = FWPolicyUnbound()
            val child = jsonObject.getJSONObject(KEY_UNBOUND)
            unbound.fromJSON(child)
        }

        if (jsonObject.has(KEY_NTP_REDIRECT)) {
            ntpRedirect = readBooleanState(jsonObject, KEY_NTP_REDIRECT, false)
        }

        if (jsonObject.has(KEY_VPN_CLIENT)) {
            val child = jsonObject.getJSONObject(KEY_VPN_CLIENT)
            vpnClient.fromJSON(child)
        }

        if (jsonObject.has(KEY_ACL)) {
            acl = readBoolean(jsonObject, KEY_ACL, true)
        }

        if (jsonObject.has(KEY_ACL_TIMER)) {
            aclTimer = FWPolicyStateTimer()
            aclTimer?.fromJSON(jsonObject.getJSONObject(KEY_ACL_TIMER))
        }

        if (jsonObject.has(KEY_QOS_TIMER)) {
            qosTimer = FWPolicyStateTimer()
            qosTimer?.fromJSON(jsonObject.getJSONObject(KEY_QOS_TIMER))
        }

        // Accepts both shapes: {"qos":{"state":true}} gives true, and a plain {"qos":false} falls
        // back to optBoolean and gives false, because optJSONObject returns null for a non-object
        // value.
        if (jsonObject.has(KEY_QOS)) {
            jsonObject.optJSONObject(KEY_QOS).let {
                qos = if (it != null) {
                    it.optBoolean("state")
                } else {
                    jsonObject.optBoolean(KEY_QOS)
                }
            }
        }
    }

    /**
     * Each key in the patch overwrites the same key in raw. The object is then re-parsed so fields
     * named in the patch take new values and the rest keep theirs, except tags and userTags, which
     * are cleared when absent.
     */
    fun updateFromJSON(jsonObject: JSONObject) {
        jsonObject.keys().forEach { key ->
            raw?.put(key, jsonObject.opt(key))
        }
        ts = System.currentTimeMillis()
        fromJSON(jsonObject)
    }

    /**
     * A null input changes nothing. raw is set to the passed object itself, so later
     * updateFromJSON calls write into that same object.
     */
    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        raw = jsonObject
        ts = System.currentTimeMillis()
        fromJSON(jsonObject)
    }

    /**
     * extract boolean value from target policy object, looking for key with extension "state" and default value
     */
    private fun readBooleanState(
        policy: JSONObject,
        key: String,
        defValue: Boolean = false
    ): Boolean {
        // Returns defValue when the key is missing or has no "state" member. It also returns
        // defValue when the value is not an object, in which case getJSONObject throws and the
        // exception is logged.
        var result: Boolean = defValue
        if (policy.has(key)) {
            try {
                val data = policy.getJSONObject(key)
                if (data.has("state")) {
                    result = data.optBoolean("state", defValue)
                }
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
        return result
    }

    /**
     * extract boolean value from target policy object, looking for key without extension "state" and with default value
     */
    private fun readBoolean(obj: JSONObject, key: String, defValue: Boolean = false): Boolean {
        // optBoolean returns defValue when the value cannot be read as a boolean, so the catch is
        // only a guard around it.
        var result: Boolean = defValue
        if (obj.has(key)) {
            try {
                result = obj.optBoolean(key, defValue)
            } catch (e: Exception) {
                Logger.d(obj)
                Logger.e(e.toString())
            }
        }
        return result
    }

    //Policy
    fun reset() {
        // Calling reset twice overwrites the snapshot with already-cleared values, so revert would
        // then restore the cleared state. vpnClient is copied into a new instance because the live
        // one is cleared in place below.
        tmpPolicy = FWPolicy2()
        tmpPolicy?.also {
            it.adblock = adblock
            it.blockin = blockin
            it.family = family
            it.vpnClient = FWPolicyVPNClient().also { c ->
                c.state = vpnClient.state
                c.profileId = vpnClient.profileId
            }
            it.safeSearch = safeSearch
            it.dnsOverHttps = dnsOverHttps
            it.unbound = unbound
            it.deviceServiceScan = deviceServiceScan
            it.ntpRedirect = ntpRedirect
        }
        adblock = false
        blockin = false
        family = false
        // vpnClient is cleared in place rather than replaced, which is why the snapshot needs its
        // own copy.
        vpnClient.state = false
        vpnClient.profileId = ""
        safeSearch = false
        dnsOverHttps = false
        unbound.state = false
        deviceServiceScan = false
        ntpRedirect = false
    }

    /**
     * restore after called reset function
     */
    fun revert() {
        // Does nothing if reset was never called; tmpPolicy is kept, so repeated calls restore the
        // same snapshot.
        tmpPolicy?.also {
            adblock = it.adblock
            blockin = it.blockin
            family = it.family
            vpnClient.state = it.vpnClient.state
            vpnClient.profileId = it.vpnClient.profileId
            safeSearch = it.safeSearch
            dnsOverHttps = it.dnsOverHttps
            unbound = it.unbound
            deviceServiceScan = it.deviceServiceScan
            ntpRedirect = it.ntpRedirect
        }
    }

    /**
     * Produces the fullest shape, the only one that includes ipAllocation, which is built with the
     * box.
     */
    fun toHostJSON(
        box: FWBox,
        host: FWHosts.FWHost,
    ): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put(KEY_DEVICE_PRESENCE, devicePresence)
            jsonObject.put(KEY_DEVICE_OFFLINE, deviceOffline)
            jsonObject.put(KEY_AD_BLOCK, adblock)
            jsonObject.put("blockin", blockin)
            jsonObject.put(KEY_FAMILY, family)
            jsonObject.put(KEY_MONITOR, monitor)
            jsonObject.put(KEY_DEVICE_SERVICE_SCAN, deviceServiceScan)
            jsonObject.put(KEY_TAGS, JSONArray(tags))
            // Written as {"state": safeSearch}, the nested form readBooleanState expects.
            buildState(jsonObject, KEY_SAFE_SEARCH, safeSearch)
            jsonObject.put(KEY_IP_ALLOCATION, ipAllocation.toJSON(box))
            jsonObject.put(KEY_VPN_CLIENT, vpnClient.toJSON())
            jsonObject.put(KEY_DNSMASQ, JSONObject().also {
                it.put("dnsCaching", dns_booster)
            })
            buildState(jsonObject, KEY_DOH, dnsOverHttps)
            buildState(jsonObject, KEY_NTP_REDIRECT, ntpRedirect)
            jsonObject.put(KEY_UNBOUND, unbound.toJSON())
            jsonObject.put(KEY_ACL, acl)
            // qos is written as a plain boolean even when it was received as an object.
            qos?.let {
                jsonObject.put(KEY_QOS, it)
            }
            // A missing timer is sent as an empty object rather than left out.
            jsonObject.put(KEY_ACL_TIMER, aclTimer?.toJSON() ?: JSONObject())
            jsonObject.put(KEY_QOS_TIMER, qosTimer?.toJSON() ?: JSONObject())
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return jsonObject
    }

    /**
     * Produces a smaller set of keys: no monitor, tags, dnsmasq, acl, qos or timers.
     */
    fun toDeviceGroupJSON(): JSONObject {
        val jsonObject = JSONObject()

        try {
            jsonObject.put(KEY_AD_BLOCK, adblock)
            jsonObject.put(KEY_FAMILY, family)
            jsonObject.put(KEY_DEVICE_SERVICE_SCAN, deviceServiceScan)
            buildState(jsonObject, KEY_NTP_REDIRECT, ntpRedirect)
            buildState(jsonObject, KEY_SAFE_SEARCH, safeSearch)
            jsonObject.put(KEY_VPN_CLIENT, vpnClient.toJSON())
            buildState(jsonObject, KEY_DOH, dnsOverHttps)
            jsonObject.put(KEY_UNBOUND, unbound.toJSON())
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        return jsonObject
    }

    /**
     * Same keys as toHostJSON except ipAllocation, so no box is needed.
     */
    fun toVPNDeviceJSON(): JSONObject {
        val jsonObject = JSONObject()

        try {
            jsonObject.put(KEY_DEVICE_PRESENCE, devicePresence)
            jsonObject.put(KEY_DEVICE_OFFLINE, deviceOffline)
            jsonObject.put(KEY_AD_BLOCK, adblock)
            jsonObject.put("blockin", blockin)
            jsonObject.put(KEY_FAMILY, family)
            jsonObject.put(KEY_MONITOR, monitor)
            jsonObject.put(KEY_DEVICE_SERVICE_SCAN, deviceServiceScan)
            jsonObject.put(KEY_TAGS, JSONArray(tags))
            buildState(jsonObject, KEY_SAFE_SEARCH, safeSearch)
            jsonObject.put(KEY_VPN_CLIENT, vpnClient.toJSON())
            jsonObject.put(KEY_DNSMASQ, JSONObject().also {
                it.put("dnsCaching", dns_booster)
            })
            buildState(jsonObject, KEY_DOH, dnsOverHttps)
            jsonObject.put(KEY_UNBOUND, unbound.toJSON())
            buildState(jsonObject, KEY_NTP_REDIRECT, ntpRedirect)
            jsonObject.put(KEY_ACL, acl)
            qos?.let {
                jsonObject.put(KEY_QOS, it)
            }
            jsonObject.put(KEY_ACL_TIMER, aclTimer?.toJSON() ?: JSONObject())
            jsonObject.put(KEY_QOS_TIMER, qosTimer?.toJSON() ?: JSONObject())
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
        return jsonObject
    }

    /**
     * Leaves out presence, offline, blockin, tags and ipAllocation.
     */
    fun toNetworkJSON(box: FWBox): JSONObject {
        val jsonObject = JSONObject()

        try {
            jsonObject.put(KEY_AD_BLOCK, adblock)
            jsonObject.put(KEY_FAMILY, family)
            jsonObject.put(KEY_MONITOR, monitor)
            jsonObject.put(KEY_DEVICE_SERVICE_SCAN, deviceServiceScan)
            buildState(jsonObject, KEY_SAFE_SEARCH, safeSearch)
            jsonObject.put(KEY_VPN_CLIENT, vpnClient.toJSON())
            jsonObject.put(KEY_DNSMASQ, JSONObject().also {
                it.put("dnsCaching", dns_booster)
            })

            buildState(jsonObject, KEY_DOH, dnsOverHttps)
            jsonObject.put(KEY_UNBOUND, unbound.toJSON())
            buildState(jsonObject, KEY_NTP_REDIRECT, ntpRedirect)

            jsonObject.put(KEY_ACL, acl)
            qos?.let {
                jsonObject.put(KEY_QOS, it)
            }

            jsonObject.put(KEY_ACL_TIMER, aclTimer?.toJSON() ?: JSONObject())
            jsonObject.put(KEY_QOS_TIMER, qosTimer?.toJSON() ?: JSONObject())

            // newDeviceTag is sent only when the box reports this feature and a tag object has
            // been parsed.
            if (box.hasFeature("multiple_network_interfaces")) {
                newDeviceTag?.let {
                    jsonObject.put(KEY_NEW_DEVICE_TAG, it.toJSON())
                }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }

        return jsonObject
    }

    /**
     * Unknown categories give false; new_device_tag is false until one has been parsed.
     */
    fun isPolicyOn(
        box: FWBox,
        category: String,
    ): Boolean {
        return when (category) {
            "safe_search" -> safeSearch
            "unbound" -> unbound.state
            "doh" -> dnsOverHttps
            "adblock" -> adblock
            "device_service_scan" -> deviceServiceScan
            "new_device_tag" -> newDeviceTag?.state ?: false
            "dns_booster" -> dns_booster
            "family_protect" -> family
            "vpn_client" -> {
                // With multiple VPN clients, the policy counts as on only if its state is set and
                // its profileId matches an id in box.vpnClientProfiles. Example: profileId "a"
                // with profile ids ["b"] gives false. return@forEach only ends the current lambda
                // call and does not stop the loop, so later profiles are still checked, without
                // changing the result.
                if (box.hasFeature("MULTIPLE_VPN_CLIENT")) {
                    if (vpnClient.state) {
                        val profileList = box.vpnClientProfiles
                        var isExistedProfile = false
                        profileList.forEach {
                            if (vpnClient.profileId == it.id) {
                                isExistedProfile = true
                                return@forEach
                            }
                        }
                        isExistedProfile
                    } else false
                } else {
                    vpnClient.state
                }
            }
            "ntp_redirect" -> ntpRedirect
            else -> false
        }
    }

    /**
     * True only when the stored profile matches and the client is enabled.
     */
    fun isPolicyVPNClientOn(profileId: String): Boolean {
        return (vpnClient.profileId == profileId && vpnClient.state)
    }

    private fun buildSimple(jsonObject: JSONObject, key: String, value: Boolean) {
        jsonObject.put(key, value)
    }

    /**
     * Writes {"state": value}, the shape that readBooleanState reads back.
     */
    private fun buildState(jsonObject: JSONObject, key: String, value: Boolean) {
        val target = JSONObject()
        target.put("state", value)
        jsonObject.put(key, target)
    }

    /**
     * Enabling any DNS feature (adblock, safe_search, unbound or doh) also turns dns_booster on.
     * unbound and doh exclude each other, and on boxes without native family support each also
     * turns family off. Example on such a box, enabling doh while unbound and family are on:
     * dnsOverHttps true, unbound off, family off, dns_booster true. Turning a feature off does not
     * cascade, except for dns_booster.
     */
    fun enablePolicy(
        box: FWBox,
        featureName: String,
        enable: Boolean
    ) {
        when (featureName) {
            "adblock" -> {
                adblock = enable
                if (enable) dns_booster = true
            }
            "safe_search" -> {
                safeSearch = enable
                if (enable) dns_booster = true
            }
            "unbound" -> {
                unbound.state = enable
                if (enable) {
                    dns_booster = true

                    // Boxes with native family support keep family alongside unbound.
                    if (!box.isFamilyNative) {
                        family = false
                    }
                    dnsOverHttps = false
                }
            }
            "doh" -> {
                dnsOverHttps = enable
                if (enable) {
                    dns_booster = true

                    if (!box.isFamilyNative) {
                        family = false
                    }
                    unbound.state = false
                }
            }
            "device_service_scan" -> {
                deviceServiceScan = enable
            }
            "dns_booster" -> {
                dns_booster = enable
                // Turning the booster off clears every feature that needs it; family is kept only
                // on boxes with native family support.
                if (!enable) {
                    if (!box.isFamilyNative) {
                        family = false
                    }
                    dnsOverHttps = false
                    unbound.state = false
                    adblock = false
                    safeSearch = false
                }
            }
            "family_protect" -> {
                family = enable
                // On boxes with native family support, enabling family leaves the booster, DoH and
                // unbound as they are.
                if (enable && !box.isFamilyNative) {
                    dns_booster = true
                    dnsOverHttps = false
                    unbound.state = false
                }
            }
            "vpn_client" -> {
                // The profile comes from box.mPolicy, not from this instance, and falls back to an
                // empty string. It is written even when disabling.
                vpnClient.profileId = box.mPolicy.vpnClient.profile?.id ?: ""
                vpnClient.state = enable
            }
            "ntp_redirect" -> {
                ntpRedirect = enable
            }
        }
    }
}
