/*
 * Holds the parsed list of firewall exception (mute) rules and answers which rules apply to a
 * given alarm type on a box. A JSON array is parsed entry by entry into FWExceptionRule objects,
 * and rules without an aid or eid are dropped. The list is then ordered newest first by latestTs.
 * Each rule keeps its source JSON in raw and reads it again later for network ids, tag ids and
 * UPnP details, so a rule must be parsed before those lookups run. Rule methods resolve the scope,
 * title and holder against an FWBox and the app store, and a rule is "dirty" when the objects it
 * points to no longer exist there.
 */
package com.zentelor.chancellor.model

import android.text.TextUtils
import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWTargetWithPort
import com.zentelor.chancellor.data.IMigrateItem
import com.zentelor.chancellor.data.PolicyTarget
import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.enums.InternetDirection
import com.zentelor.chancellor.enums.PolicyRuleScopeType
import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optBoolean2
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.sameListAs
import com.orhanobut.logger.Logger
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FWExceptionRules : IFWArrayData {
    /**
     * Kept sorted by latestTs descending after parseFromJson and addRuleAndSort; addRule alone
     * does not sort.
     */
    var listPolicyRules: MutableList<FWExceptionRule> = mutableListOf()

    public override fun parseFromJson(jsonArray: JSONArray?) {
        // Clearing first means each parse replaces the previous contents; a null array leaves the
        // list empty.
        listPolicyRules.clear()

        if (jsonArray == null) {
            return
        }

        // If an entry throws JSONException, the loop stops there: rules already added stay, and
        // the sort below is skipped.
        try {
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                val rule = FWExceptionRule()
                rule.parseFromJson(jsonObject)

                addRule(rule)
            }

            // With zero or one rule there is nothing to order, so the sort is skipped.
            if (listPolicyRules.size > 1) {
                listPolicyRules.sortByDescending { it.latestTs }
            }

        } catch (e: JSONException) {
            Logger.e(e.toString())
        }
    }

    /**
     * Returns rules whose alarmType equals the given one; unless includeDirty is set, rules
     * pointing at missing devices, networks, tags or target lists are excluded.
     */
    fun getMuteRules(
        box: FWBox,
        alarmType: String,
        noticeType: String = "",
        includeDirty: Boolean = false
    ): List<FWExceptionRule> {
        var list = if (includeDirty) {
            listPolicyRules.filter { it.alarmType == alarmType }
        } else {
            listPolicyRules.filter {
                !it.isDirtyException(box) && it.alarmType == alarmType
            }
        }

        // Bro notices are split by notice type. For noticeType "Scan::Port_Scan" only port-scan
        // rules are kept; for any other value, including the default "", every rule except
        // port-scan ones is kept.
        if (alarmType == "ALARM_BRO_NOTICE") {
            list = if (noticeType == "Scan::Port_Scan") {
                list.filter { it.noticeType == noticeType }
            } else {
                list.filter { it.noticeType != "Scan::Port_Scan" }
            }
        }

        return list
    }

    /**
     * Returns the first match, or null when there is none; because the list is sorted newest
     * first, that is the most recently updated rule.
     */
    fun getMuteAllByTypeRule(
        box: FWBox,
        alarmType: String,
    ): FWExceptionRule? {
        return getMuteAllByTypeRules(box, alarmType).getOrNull(0)
    }

    /**
     * A rule counts as "all" here when it has no policy holder, meaning no network id, no tag id
     * and no device MAC, and it is not dirty.
     */
    fun getMuteAllByTypeRules(
        box: FWBox,
        alarmType: String,
    ): List<FWExceptionRule> {
        return listPolicyRules.filter {
            !it.isDirtyException(box) && it.alarmType == alarmType && it.getExceptionPolicyHolder(box) == null
        }
    }

    /**
     * A rule needs a non-empty aid or eid to be kept. Rules that fail this are dropped silently,
     * with no error.
     */
    private fun addRule(rule: FWExceptionRule) {
        if (!TextUtils.isEmpty(rule.aid) || !TextUtils.isEmpty(rule.eid)) {
            listPolicyRules.add(rule)
        }
    }

    /**
     * Applies the same aid/eid rule as addRule but re-sorts, so the list stays newest first after
     * one insertion.
     */
    fun addRuleAndSort(rule: FWExceptionRule) {
        if (!TextUtils.isEmpty(rule.aid) || !TextUtils.isEmpty(rule.eid)) {
            listPolicyRules.add(rule)

            if (listPolicyRules.size > 1) {
                listPolicyRules.sortByDescending { it.latestTs }
            }
        }
    }

    fun removeRule(rule: FWExceptionRule) {
        removeRule(rule.eid)
    }

    /**
     * Removes every rule whose eid equals id, so duplicates sharing an eid all go; a null id
     * matches only rules with a null eid.
     */
    fun removeRule(id: String?) {
        listPolicyRules.removeAll { it.eid == id }
    }

    /**
     * Duplicate detection uses isSameRule, which compares type, alarm type, port, protocol, target
     * list, tag ids, target and scopes, but not eid.
     */
    fun hasSameRule(otherRule: FWExceptionRule): Boolean {
        return listPolicyRules.any {
            it.isSameRule(otherRule)
        }
    }

    /**
     * One exception rule parsed from a JSON object. Its scope (device, group, user, interface, VPN
     * device or VIP profile) comes from the tag, guids or scope keys, and methods resolve it
     * against an FWBox.
     */
    class FWExceptionRule : IFWData, ISearchableItem, IMigrateItem {
        var type: String = ""
        var target: String = ""
        var direction: String = ""
        var deviceMac: String = ""
        /**
         * iType and iTarget hold "if.type" and "if.target"; parseFromJson copies iType into type.
         */
        var iType: String = ""
        var iTarget: String = ""
        var alarmTimestamp: Long = 0
        var alarmMessage: String? = null
        var alarmType: String? = null
        var category: String? = null
        var ifTargetList: Boolean = false
        var cronTime: String? = null
        var duration: Long = 0
        var notes: String = ""
        var target_name: String? = null
        var target_ip: String? = null
        /**
         * The full source JSON, read again later by getNetworkId, getTagIds, getTitle and
         * getMigrateCommand.
         */
        var raw: JSONObject? = null
        var pDestId: String? = null
        /**
         * Set from "expireTs" when that key exists, otherwise from "expire"; 0 is treated as no
         * expiry by isExceptionValid.
         */
        var expire: Long = 0
        private var applyToIP: String? = null
        var eid: String? = null
        var reason: String? = null
        var noticeType: String = ""
        var aid: String? = null
        var targetList: String = ""
        var timestamp: Double = 0.0
        /**
         * updatedTime and timestamp feed latestTs, which orders the list.
         */
        var updatedTime: Long = 0
        var activatedTime: Double = 0.0
        var idleTs: Double = 0.0

        var method: String? = null

        var remotePort: String = ""

        var protocol: String = ""

        /**
         * scopes holds the bare keys with prefixes such as "tag:", "vip:" or "wg_peer:" stripped,
         * while targetKeys keeps the keys as received.
         */
        val scopes = mutableListOf<String>()

        val targetKeys = mutableListOf<String>()

        /**
         * Not reset by parseFromJson, so it keeps its default DEVICE unless a scope branch assigns
         * it.
         */
        var scopeType: PolicyRuleScopeType = PolicyRuleScopeType.DEVICE

        var flowDescription: String? = null

        /**
         * Becomes false only when the JSON has "disabled" equal to 1.
         */
        var enabled: Boolean = true

        /**
         * now is in seconds, so expire is compared as seconds since the epoch.
         */
        fun isExceptionValid(group: FWGroup): Boolean {
            val now: Double = System.currentTimeMillis() / 1000.0
            // A rule whose expiry precedes the group's last update is rejected before the time
            // check runs.
            if (expire < group.lastUpdatedTs) return false
            return if (expire == 0L) true else expire > now
        }

        /**
         * Maps the rule type to a PolicyTarget. IP and net rules carry target, protocol and
         * remotePort, and any unlisted type, such as mac or category, yields null.
         */
        fun getTarget_2(): PolicyTarget? {
            return when (type) {
                RULE_TYPE_DEVICE -> PolicyTarget(RuleTargetType.TARGET_DEVICE, TargetDeviceData(target))
                RULE_TYPE_IP -> PolicyTarget(RuleTargetType.TARGET_IP, targetWithPort)
                RULE_TYPE_UPNP -> {
                    val item = UPNPItem(target)
                    // Missing UPnP parts become empty strings, so the target object is always
                    // built.
                    PolicyTarget(RuleTargetType.TARGET_DEVICE_PORT, TargetDevicePortData(item.mac ?: "", item.port ?: "", item.protocol ?: ""))
                }

                RULE_TYPE_NET -> PolicyTarget(RuleTargetType.TARGET_NET, targetWithPort)
                RULE_TYPE_COUNTRY -> PolicyTarget(RuleTargetType.TARGET_COUNTRY, TargetCountryData(target))
                RULE_TYPE_REMOTE_PORT -> PolicyTarget(RuleTargetType.TARGET_REMOTE_PORT, TargetRemotePortData(target, protocol))
                else -> {
                    null
                }
            }
        }

        /**
         * Both alarm types must be non-null; two rules with null alarm types are never treated as
         * the same.
         */
        fun isSameRule(otherRule: FWExceptionRule): Boolean {
            if (type != otherRule.type) return false
            if (alarmType == null) return false
            if (otherRule.alarmType == null) return false
            if (alarmType != otherRule.alarmType) return false
            if (remotePort != otherRule.remotePort) return false
            if (protocol != otherRule.protocol) return false
            if (targetList != otherRule.targetList) return false
            if (!getTagIds().sameListAs(otherRule.getTagIds())) return false

            if (target != otherRule.target) return false

            // check scopes
            if (!isSameScope(otherRule)) return false

            return true
        }

        /**
         * Compares scopes as unordered lists by sorting both and then checking element by element.
         * The sort is done in place, so calling this reorders both rules' scopes.
         */
        private fun isSameScope(otherRule: FWExceptionRule): Boolean {
            if (scopes.size != otherRule.scopes.size) return false

            scopes.sort()
            otherRule.scopes.sort()

            scopes.forEachIndexed { index, s ->
                if (s != otherRule.scopes[index]) return false
            }

            return true
        }

        /**
         * Computed on each access, so it always reflects the current target, protocol and
         * remotePort.
         */
        private val targetWithPort: FWTargetWithPort
            get() {
                return FWTargetWithPort(target, protocol, remotePort)
            }

        /**
         * The title is picked by the first matching rule type in the order below; if nothing
         * matches, ALARM_UPNP alarms are titled from raw, and everything else gets "".
         */
        fun getTitle(box: FWBox): String {
            val context = MainApplication.appContext

            if (RULE_TYPE_MAC == type) {
                val direction = InternetDirection.getByValue(direction)
                return direction.getLocalizedString(RuleTargetType.TARGET_INTERNET)
            }

            if (RULE_TYPE_DEVICE == type) {
                return box.getDeviceByTargetKey(target)?.name2 ?: ""
            }

            if (RULE_TYPE_INTRANET == type) {
                val direction = InternetDirection.getByValue(direction)
                return direction.getLocalizedString(RuleTargetType.TARGET_INTRANET)
            }

            if (RULE_TYPE_NETWORK == type) {
                val direction = InternetDirection.getByValue(direction)
                val networkName = box.getNetworkByKey(target)?.name
                return direction.getLocalizedString(RuleTargetType.TARGET_NETWORK, networkName)
            }

            if (RULE_TYPE_CATEGORY == type) {
                // Built-in categories use a localized string key, for example target "x" uses key
                // "policy_category_x". Other ids are looked up among the box's target lists, and
                // the raw id is shown if no list matches.
                if (RuleTargetType.buildInCategories.contains(target)) {
                    val key = "policy_category_$target"
                    return LocalizationUtil.getString(key)
                }

                val targetListItem = context.store.getTargetListItems(box.gid).firstOrNull() { it.id == target }

                return targetListItem?.name ?: target
            }

            if (RULE_TYPE_DNS == type || RULE_TYPE_IP == type || RULE_TYPE_NET == type) {
                // When if.target is empty, leading '*' and '.' are stripped from target_name, so
                // "*.example.com" is shown as "example.com".
                if (iTarget.isEmpty()) {
                    return target_name?.trimStart('*', '.') ?: ""
                }

                return iTarget
            }

            if (RULE_TYPE_UPNP == type) {
                try {
                    // Uses targetValue, so if.target wins over target. Without a MAC the raw
                    // target is shown, otherwise the template gets the uppercased protocol and the
                    // port.
                    val item = UPNPItem(targetValue)
                    return if (TextUtils.isEmpty(item.mac)) {
                        target
                    } else {
                        val port = item.protocol!!.uppercase(Locale.getDefault())
                        LocalizationUtil.getStringMustache(R.string.rule_devicePort_target_template,
                            "protocol", port,
                            "port", item.port!!
                        )
                    }
                } catch (e: Exception) {
                    // Any parsing failure, including a null protocol or port, is logged and the
                    // title falls back to "".
                    Logger.e(e.message.toString())
                }

                return ""
            }

            if (RULE_TYPE_COUNTRY == type) {
                return LocalizationUtil.getCountryName(target)
            }

            if (RULE_TYPE_REMOTE_PORT == type) {
                if (protocol.isEmpty()) {
                    // For example, target "443" with protocol "tcp" gives "Remote Port TCP 443",
                    // and with an empty protocol gives "Remote Port 443".
                    return "Remote Port $target"
                }

                val protocolUp = protocol.uppercase(Locale.getDefault())
                return "Remote Port $protocolUp $target"
            }

            // This branch reads raw with !!, so it needs parseFromJson to have run first.
            if (ALARM_UPNP == alarmType) {
                if (iType == RULE_TYPE_APP_PORT) {
                    return LocalizationUtil.getStringMustache(R.string.alarm_setting_ignore_port_app_title,
                        "app", raw!!.optString("p.upnp.description"))
                }

                val port = raw!!.optString("p.upnp.private.port")
                val protocol = raw!!.optString("p.upnp.protocol")
                if (protocol.isEmpty()) {
                    return port
                }

                // For example, port "8080" with protocol "tcp" gives "TCP 8080".
                val protocolUp = protocol.uppercase(Locale.getDefault())
                return "$protocolUp $port"
            }

            return ""
        }

        /**
         * The apply-to label uses this precedence: network id, then the first tag id, then the
         * device MAC, and otherwise the all-devices label. A referenced object that no longer
         * exists shows the localized "unknown".
         */
        fun getExceptionRuleApplyTo(box: FWBox): String {
            val networkId = getNetworkId()
            val tagIds = getTagIds()

            if (!networkId.isNullOrEmpty()) {
                return box.getNetworkByKey(networkId)?.name2 ?: LocalizationUtil.getString(R.string.unknown)
            }

            if (tagIds.isNotEmpty()) {
                return box.tags[tagIds[0]]?.getUserNameFirst(box) ?: LocalizationUtil.getString(R.string.unknown)
            }

            if (deviceMac.isNotEmpty()) {
                return box.getDeviceByTargetKey(deviceMac)?.name2 ?: LocalizationUtil.getString(R.string.unknown)
            }

            return LocalizationUtil.getString(R.string.main_policy_detail_device_allDevices)
        }

        /**
         * Uses the same precedence as getExceptionRuleApplyTo. For a tag, the tag's user is
         * preferred over the tag itself, and null means the rule has no specific holder, which
         * getMuteAllByTypeRules relies on.
         */
        fun getExceptionPolicyHolder(box: FWBox): IFWPolicyHolder? {
            val networkId = getNetworkId()
            val tagIds = getTagIds()

            if (!networkId.isNullOrEmpty()) {
                return box.getNetworkByKey(networkId)
            }

            if (tagIds.isNotEmpty()) {
                val tag = box.tags[tagIds[0]]
                return tag?.getUser(box) ?: tag
            }

            if (deviceMac.isNotEmpty()) {
                return box.getDeviceByTargetKey(deviceMac)
            }

            return null
        }

        fun getApplyTo(box: FWBox): String {
            return getExceptionRuleApplyTo(box)
        }

        /**
         * A rule is dirty when something it refers to has disappeared from the box; each check
         * returns true as soon as one reference is missing.
         */
        fun isDirtyException(box: FWBox): Boolean {
            val relatedDeviceId = getRelatedDeviceKey()
            if (relatedDeviceId.isNotEmpty() && box.getDeviceByKey(relatedDeviceId) == null) {
                return true
            }

            val networkId = getNetworkId()
            if (!networkId.isNullOrEmpty()) {
                // Only counts as missing when the box has a network list and no entry matches; a
                // null config or list is not treated as dirty.
                if (box.networkConfig?.networks?.none { it.key == networkId } == true) {
                    return true
                }
            }

            val tagIds = getTagIds()
            if (tagIds.isNotEmpty()) {
                // Only the first tag id is checked.
                if (box.tags[tagIds[0]] == null) {
                    return true
                }
            }

            // Category rules that point at a target list become dirty once that list is no longer
            // in the store for this box's group.
            if (RULE_TYPE_CATEGORY == iType && ifTargetList) {
                val targetLists =
                    MainApplication.appContext.store.getTargetListItems(box.gid).filter { it.id == target }
                if (targetLists.isEmpty()) {
                    return true
                }
            }

            return false
        }

        private fun getRelatedDevice(box: FWBox): IDevice? {
            return box.getDeviceByKey(getRelatedDeviceKey())
        }

        /**
         * Uses deviceMac with the "wg_peer:" prefix removed, so VPN peers resolve by their bare
         * key.
         */
        fun getExceptionRelatedDevice(box: FWBox): IDevice? {
            return box.getDeviceByKey(exceptionRelatedDeviceKey)
        }

        /**
         * Tries the related device first, then the group, user or interface scope, then for VIP
         * scopes the first VIP profile whose key is in scopes.
         */
        fun getApplyToItem(box: FWBox): IFWPolicyHolder? {
            var holder: IFWPolicyHolder? = getRelatedDevice(box)

            if (holder == null) {
                holder = getRelatedDeviceGroup(box)
            }

            if (holder == null) {
                if (scopeType == PolicyRuleScopeType.VIP_PROFILE) {
                    return box.vipProfiles.firstOrNull { it -> scopes.contains(it.key) }
                }
            }

            return holder
        }

        /**
         * Only the DEVICE_GROUP, USER and INTERFACE scope types resolve here; every other scope
         * type, and no match, return null.
         */
        fun getRelatedDeviceGroup(box: FWBox): IFWPolicyHolder? {
            when (scopeType) {
                PolicyRuleScopeType.DEVICE_GROUP -> {
                    val tag = box.tags.values.firstOrNull { it -> scopes.contains(it.key) }

                    if (tag != null) {
                        return tag.getUser(box) ?: tag
                    }
                }

                PolicyRuleScopeType.USER -> {
                    return box.userTags.values.firstOrNull { it -> scopes.contains(it.key) }
                }

                PolicyRuleScopeType.INTERFACE -> {
                    val networkConfigs = box.networkConfig?.networks ?: return null
                    return networkConfigs.firstOrNull { it -> scopes.contains(it.key) }
                }

                else -> {}
            }

            return null
        }

        val exceptionRelatedDeviceKey: String get() {
            return deviceMac.replace("wg_peer:", "")
        }

        /**
         * Only device and VPN device scopes have a related device key. The first scope wins, then
         * deviceMac without "wg_peer:", then a key taken from the target; in every other case the
         * result is "".
         */
        fun getRelatedDeviceKey(): String {
            var key = ""

            when (scopeType) {
                PolicyRuleScopeType.DEVICE,
                PolicyRuleScopeType.VPN_DEVICE -> {
                    if (scopes.size > 0) {
                        key = scopes[0]
                    } else {
                        if (deviceMac.isNotEmpty()) {
                            key = deviceMac.replace("wg_peer:", "")
                        } else if (targetValue.isNotEmpty()) {

                            // A UPnP target yields its MAC only when the MAC, port and protocol
                            // are all present; a parse failure leaves the key "".
                            if (RULE_TYPE_UPNP == type) {
                                try {
                                    val item = UPNPItem(targetValue)
                                    key = if (item.mac != null && item.port != null && item.protocol != null) {
                                        item.mac!!
                                    } else {
                                        ""
                                    }
                                } catch (e: Exception) {
                                }
                            } else {
                                // A mac rule uses target as the key unless target is "tag" in any
                                // letter case.
                                if (!target.equals("tag", ignoreCase = true)) {
                                    if (RULE_TYPE_MAC == type) {
                                        key = target
                                    }
                                }
                            }
                        }
                    }
                }
                else -> {}
            }

            return key
        }

        private fun isParentalControlRelated(): Boolean {
            return "category" == this.type
        }

        /**
         * Returns a drawable name. Built-in categories become "rule_" plus the lowercased id,
         * custom lists use a list icon, and any other type becomes "rule_" plus the lowercased
         * type, for example "dns" becomes "rule_dns".
         */
        fun getIconId(): String {

            if (RULE_TYPE_CATEGORY == type) {
                return if (RuleTargetType.buildInCategories.contains(target)) {
                    "rule_" + target.lowercase(Locale.getDefault())
                } else {
                    "ic_list_alt"
                }
            }

            if (RULE_TYPE_REMOTE_PORT == type) {
                return "rule_deviceport"
            }

            if (RULE_TYPE_NETWORK == type || RULE_TYPE_INTRANET == type) {
                return "network_lan"
            }

            if (RULE_TYPE_DEVICE == type) {
                return "ic_device_other"
            }

            return "rule_" + type.lowercase(Locale.getDefault())
        }

        /**
         * jsonObject must not be null, since the !! below throws. Missing string keys read as ""
         * through optString, so most string fields are never null after parsing.
         */
        public override fun parseFromJson(jsonObject: JSONObject?) {
            raw = jsonObject
            timestamp = jsonObject!!.optDouble("timestamp", 0.0)
            updatedTime = jsonObject.optLong("updatedTime", 0)
            activatedTime = jsonObject.optDouble("activatedTime", 0.0)
            idleTs = jsonObject.optDouble("idleTs", 0.0)
            alarmTimestamp = jsonObject.optLong("alarmTimestamp")
            alarmMessage = jsonObject.optString("alarmMessage")
            category = jsonObject.optString("category")
            expire = jsonObject.optLong("expire")
            // "expireTs" overrides "expire" whenever the key is present, even if its value is 0.
            expire = if (jsonObject.has("expireTs")) jsonObject.optLong("expireTs") else expire
            cronTime = jsonObject.optString("cronTime")
            duration = jsonObject.optLong("duration")
            notes = jsonObject.optString("notes")
            flowDescription = jsonObject.optString("flowDescription")
            targetList = jsonObject.optString("targetList")
            reason = jsonObject.optString("reason")
            eid = jsonObject.optString("eid")
            target = jsonObject.optString("target")
            // Falls back to target_name when target is missing or empty.
            if (TextUtils.isEmpty(target)) target = jsonObject.optString("target_name")
            deviceMac = jsonObject.optString("p.device.mac")
            iTarget = jsonObject.optString("if.target")
            iType = jsonObject.optString("if.type")
            // "cidr" is normalized to "net", so cidr rules share the net branches in getTarget_2
            // and getTitle.
            iType = if ("cidr" == iType) "net" else iType
            ifTargetList = jsonObject.optBoolean2("if.targetList")
            // Rules that reference a target list take their target from "p.category.id", replacing
            // the value read above.
            if (ifTargetList) target =
                jsonObject.optString("p.category.id")
            aid = jsonObject.optString("aid")
            noticeType = jsonObject.optString("p.noticeType")
            pDestId = jsonObject.optString("p.dest.id")
            target_name = jsonObject.optString("target_name")
            target_ip = jsonObject.optString("target_ip")
            method = jsonObject.optString("method")
            alarmType = jsonObject.optString("alarm_type")

            remotePort = jsonObject.optString("remotePort")
            protocol = jsonObject.optString("protocol")

            // type mirrors the normalized if.type, so every type-based branch in this class sees
            // the "cidr" to "net" mapping.
            type = iType
            // Alarm type falls back to the "type" key when "alarm_type" is missing or empty.
            if (TextUtils.isEmpty(alarmType)) {
                alarmType = jsonObject.optString("type")
            }

            // Cleared so that parsing again does not append to scopes left from an earlier parse.
            scopes.clear()
            targetKeys.clear()

            val tagJsonArray = jsonObject.optJSONArray("tag")
            val guidsJsonArray = jsonObject.optJSONArray("guids")

            // Scope sources are tried in this order: the "tag" array, then "guids", then "scope",
            // then values derived from the rule type. Only the first one present is used.
            if (tagJsonArray != null && tagJsonArray.length() > 0) {
                for (i in 0 until tagJsonArray.length()) {
                    val tagKey = tagJsonArray.optString(i)
                    // Each prefixed entry adds its stripped key, and the last recognized prefix
                    // sets scopeType; unprefixed entries are skipped. For example, ["tag:5",
                    // "intf:a"] gives scopes [5, a] with scope type INTERFACE.
                    if (tagKey.startsWith("tag:")) {
                        targetKeys.add(tagKey)
                        scopes.add(tagKey.replace("tag:", ""))
                        scopeType = PolicyRuleScopeType.DEVICE_GROUP
                    } else if (tagKey.startsWith("userTag:")) {
                        targetKeys.add(tagKey)
                        scopes.add(tagKey.replace("userTag:", ""))
                        scopeType = PolicyRuleScopeType.USER
                    } else if (tagKey.startsWith("intf:")) {
                        targetKeys.add(tagKey)
                        scopes.add(tagKey.replace("intf:", ""))
                        scopeType = PolicyRuleScopeType.INTERFACE
                    }
                }
            } else {
                if (guidsJsonArray != null && guidsJsonArray.length() > 0) {
                    val scope = guidsJsonArray.getStringList()

                    targetKeys.addAll(scope)
                    // Both the VPN peer and VIP prefixes are stripped; any "vip:" entry makes the
                    // whole rule a VIP profile scope.
                    scope.map { it.replace("wg_peer:", "").replace("vip:", "") }
                        .let { scopes.addAll(it) }

                    scopeType = if (scope.any { it.startsWith("vip:") }) {
                        PolicyRuleScopeType.VIP_PROFILE
                    } else {
                        PolicyRuleScopeType.VPN_DEVICE
                    }
                } else {
                    if (jsonObject.has("scope")) {
                        val scope = jsonObject.getStringList("scope")
                        targetKeys.addAll(scope)
                        // A scope list with any "vip:" entry is treated as VIP profiles, and
                        // "vip:" is stripped from every entry.
                        if (scope.any { it.startsWith("vip:") }) {
                            scopes.addAll(scope.map { it.replace("vip:", "") })
                            scopeType = PolicyRuleScopeType.VIP_PROFILE
                        } else {
                            scopes.addAll(scope)
                            scopeType = PolicyRuleScopeType.DEVICE
                        }
                    } else {
                        // Without explicit scope keys, mac rules scope to if.target, and a
                        // "wg_peer:" value switches the scope to a VPN device.
                        if (RULE_TYPE_MAC == iType) {
                            scopeType = PolicyRuleScopeType.DEVICE

                            if (iTarget.isNotEmpty()) {
                                targetKeys.add(iTarget)
                                if (iTarget.startsWith("wg_peer:")) {
                                    scopeType = PolicyRuleScopeType.VPN_DEVICE
                                    scopes.add(iTarget.replace("wg_peer:", ""))
                                } else {
                                    scopes.add(iTarget)
                                }
                            }
                        } else if (RULE_TYPE_MAC == type) {
                            scopeType = PolicyRuleScopeType.DEVICE
                            if (target.isNotEmpty()) {
                                if (target != "TAG") {
                                    targetKeys.add(target)
                                    scopes.add(target)
                                }
                            }
                        } else if (RULE_TYPE_UPNP == type) {
                            // UPnP rules scope to the MAC in the target when one is present; a
                            // parse failure is logged and leaves the scopes empty.
                            scopeType = PolicyRuleScopeType.DEVICE

                            try {
                                val item = UPNPItem(targetValue)
                                if (item.mac.isNullOrEmpty().not()) {
                                    targetKeys.add(item.mac!!)
                                    scopes.add(item.mac!!)
                                }
                            } catch (e: Exception) {
                                Logger.e(e.message.toString())
                            }
                        }
                    }
                }
            }

            if (jsonObject.has("disabled")) {
                if (jsonObject.optInt("disabled") == 1) {
                    enabled = false
                }
            }
        }

        /**
         * eid doubles as the rule id.
         */
        val id: String?
            get() = eid

        // if.target takes precedence over target when present
        private val targetValue: String
            private get() {
                return if (iTarget.isEmpty()) {
                    target
                } else iTarget
            }

        /**
         * A rule counts as device-related when its if.type is mac or deviceAllPorts, it is a
         * category rule, it is a Bro notice, or it has no if.type and its alarm is neither UPnP
         * nor new device.
         */
        fun isDeviceRule(): Boolean {
            return iType in arrayOf(RULE_TYPE_MAC, RULE_TYPE_DEVICE_ALL_PORTS) || isParentalControlRelated() || alarmType == "ALARM_BRO_NOTICE" || (iType.isEmpty() && alarmType !in arrayOf(ALARM_UPNP, "ALARM_NEW_DEVICE"))
        }

        /**
         * Returns null before parsing and "" when the key is absent, so callers test with
         * isNullOrEmpty.
         */
        private fun getNetworkId(): String? {
            return raw?.optString("p.intf.id")
        }

        /**
         * Tag ids may come as a JSON array or as a string holding one. Any parse error, or the
         * absence of both, gives an empty list.
         */
        private fun getTagIds(): List<String> {
            try {
                var array = raw?.optJSONArray("p.tag.ids")
                if (array == null) {
                    // the ids may also be stored as a JSON array string
                    val jsonStr = raw?.optString("p.tag.ids")
                    if (jsonStr.isNullOrEmpty().not()) {
                        array = JSONArray(jsonStr!!)
                    }
                }

                if (array != null) {
                    return array.getStringList()
                }
            } catch (e: Exception) {
            }

            return listOf()
        }

        /**
         * Fields are tried in order, and the first hit returns true. Title, apply-to and target
         * are matched ignoring case, while notes, IP and eid are matched with case sensitivity.
         */
        override fun match(box: FWBox, searchText: String): Boolean {
            if (getTitle(box).contains(searchText, ignoreCase = true)) {
                return true
            } else if (getApplyTo(box).contains(searchText, ignoreCase = true)) {
                return true
            } else if (notes.contains(searchText)) {
                return true
            } else if (applyToIP?.contains(searchText) == true) {
                return true
            } else if (target_ip?.contains(searchText) == true) {
                return true
            } else if (target.contains(searchText, ignoreCase = true)) {
                return true
            } else if (eid?.contains(searchText) == true) {
                return true
            }

            return false
        }

        /**
         * Uses updatedTime when it is positive, otherwise the whole seconds of timestamp; for
         * example, updatedTime 0 and timestamp 12.9 give 12.
         */
        val latestTs: Long
            get() {
                return if (updatedTime <= 0) timestamp.toLong() else updatedTime
            }

        /**
         * Wraps the raw rule JSON in an "exception:create" command for address 0.0.0.0. Hit
         * counters are removed from the payload so that statistics are not carried over.
         */
        override fun getMigrateCommand(box: FWBox): FWCommand {
            val data = JSONObject()
            data.put("value", raw)
            data.optJSONObject("value")?.remove("hitCount")
            data.optJSONObject("value")?.remove("lastHitTs")

            data.put("item", "exception:create")

            val builder = FWCommand.Builder()
                .createByType(FWCommand.Type.CMD)
                .setTarget("0.0.0.0")
                .setData(data.toString())
            return builder.build()
        }

        /**
         * These values are compared against if.type and alarm_type strings; note that
         * RULE_TYPE_UPNP holds "devicePort".
         */
        companion object {
            const val ALARM_UPNP = "ALARM_UPNP"

            const val RULE_TYPE_NETWORK = "network"
            const val RULE_TYPE_INTRANET = "intranet"
            const val RULE_TYPE_DNS = "dns"
            const val RULE_TYPE_IP = "ip"
            const val RULE_TYPE_MAC = "mac"
            const val RULE_TYPE_DEVICE = "device"
            const val RULE_TYPE_DEVICE_ALL_PORTS = "deviceAllPorts"
            const val RULE_TYPE_CATEGORY = "category"
            const val RULE_TYPE_NET = "net"
            const val RULE_TYPE_UPNP = "devicePort"
            const val RULE_TYPE_APP_PORT = "deviceAppPort"
            const val RULE_TYPE_COUNTRY = "country"
            const val RULE_TYPE_REMOTE_PORT = "remotePort"
        }
    }
}
