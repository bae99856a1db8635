package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWTagApi
import org.json.JSONObject

/**
 * A device group ("tag") or a user of the box. Devices join by carrying policyId in their policy
 * tags: a group's own uid, or for a user the uid of the group affiliated with it. Groups live in
 * FWBox.tags and users in FWBox.userTags, both keyed by uid.
 */
class FWTag : IJSONObject, IFWPolicyHolder {
    var uid = ""
    var name = ""
    var type = ""
    var affiliatedTag = ""
    var raw: JSONObject? = null
    override var flowData = FWFlowData()
    override val policy = FWPolicy2()

    companion object {
        const val TYPE_USER = "user"

        /**
         * Replaces the content of map with the tags of json, one per key.
         */
        fun parseMap(map: MutableMap<String, FWTag>, json: JSONObject?) {
            json ?: return
            for (key in json.keys()) {
                val obj = json.optJSONObject(key) ?: continue
                val tag = FWTag()
                tag.fromJSON(obj)
                if (tag.uid.isEmpty()) tag.uid = key
                map[key] = tag
            }
        }
    }

    val isUser: Boolean
        get() = type == TYPE_USER

    /**
     * The tag id devices carry to belong here.
     */
    val policyId: String
        get() = if (isUser && affiliatedTag.isNotEmpty()) affiliatedTag else uid

    val iconId: Int
        get() = if (isUser) R.drawable.ic_user else R.drawable.ic_tag

    override val key: String
        get() = uid

    override val targetKey: String
        get() = if (isUser) "userTag:$uid" else "tag:$uid"

    override fun fromJSON(json: JSONObject) {
        raw = json
        uid = json.optString("uid", uid)
        name = json.optString("name", name)
        type = json.optJSONObject("obj")?.optString("type") ?: json.optString("type", type)
        // A user names its group by uid, or carries the whole group object (tag:create).
        affiliatedTag = when (val affiliated = json.opt("affiliatedTag")) {
            is JSONObject -> affiliated.optString("uid", affiliatedTag)
            null -> affiliatedTag
            else -> affiliated.toString()
        }
        policy.parseFromJson(json.optJSONObject("policy"))
    }

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("uid", uid)
        json.put("name", name)
        if (type.isNotEmpty()) json.put("type", type)
        if (affiliatedTag.isNotEmpty()) json.put("affiliatedTag", affiliatedTag)
        return json
    }

    /**
     * Devices (hosts, and VPN devices where the box has them) that carry this tag.
     */
    fun getDevices(box: FWBox): List<IDevice> {
        return box.getDevices().filter { it.policy.tags.contains(policyId) }
    }

    /**
     * The group a user is affiliated with, or null for a group.
     */
    fun getGroup(box: FWBox): FWTag? {
        return if (isUser) box.tags[affiliatedTag] else null
    }

    /**
     * The user this group belongs to, or null when the group is a plain device group.
     */
    fun getUser(box: FWBox): FWTag? {
        return box.userTags.values.firstOrNull { it.affiliatedTag == uid }
    }

    /**
     * A user whose affiliated group the box no longer lists.
     */
    fun mismatched(box: FWBox): Boolean {
        return isUser && getGroup(box) == null
    }

    /**
     * Made by a managed service provider, marked like MSP rules with msp_id (or mspId).
     */
    fun isMSP(): Boolean {
        return raw?.optString("msp_id").orEmpty().isNotEmpty() || raw?.optString("mspId").orEmpty().isNotEmpty()
    }

    /**
     * The name shown on a device's badge: the owning user's name first, else this tag's name.
     */
    fun getUserNameFirst(box: FWBox): String {
        return getUser(box)?.name ?: name
    }

    /**
     * Minutes of app the tag's devices used today, as the box reports in appTimeUsageToday.
     */
    fun getUsedQuotas(app: String): Int {
        return raw?.optJSONObject("appTimeUsageToday")?.optJSONObject(app)?.optInt("uniqueMins") ?: 0
    }

    override fun match(box: FWBox, searchText: String): Boolean {
        return name.contains(searchText, true)
    }

    override fun canApplyPolicy(): Boolean {
        return true
    }

    override suspend fun enablePolicyAsync(box: FWBox, category: String, enable: Boolean): FWResult {
        policy.enablePolicy(box, category, enable)
        return FWTagApi.commitPolicyWithKeysAsync(box, uid, policy, FWPolicy2.getEnablePolicyKeys(category))
    }

    override fun getMonitorStatus(box: FWBox): MonitorStatus {
        return MonitorStatus(this, policy.monitor)
    }

    override fun getStatusIconId(box: FWBox): Int {
        return R.drawable.ic_status_on
    }

    override fun isPolicyOn(box: FWBox, category: String): Boolean {
        return policy.isPolicyOn(box, category)
    }

    override fun isPolicyVPNClientOn(box: FWBox, profileId: String): Boolean {
        return policy.isPolicyVPNClientOn(profileId)
    }

    override fun isWanDevice(box: FWBox): Boolean {
        return false
    }
}
