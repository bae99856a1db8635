/*
 * Models a device group, identified by a numeric uid, as a policy holder. JSON fills the uid, name
 * and policy, and policy queries and changes are passed on to the owned FWPolicy2. Member devices
 * are found by looking for the uid string among each host's policy tags. Policy changes are
 * committed through FWTagApi under that uid. The group reports itself as never a WAN device and as
 * always able to apply policies.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.api.FWTagApi

import org.json.JSONObject

class FWDeviceGroup() : IFWData, IFWPolicyHolder, ISearchableItem, ApplyItem {
    var uid = 0
    var name = ""
    override var flowData = FWFlowData()
    override val policy = FWPolicy2()

    companion object {
        // Each top-level key maps to one group object, but the keys themselves are ignored, so the
        // uid comes from the nested object. A null input gives an empty list.
        fun parseListFromJsonObject(jsonObject: JSONObject?): List<FWDeviceGroup> {
            val deviceGroups = ArrayList<FWDeviceGroup>()
            if (jsonObject == null) {
                return deviceGroups
            }

            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val group = FWDeviceGroup()
                group.parseFromJson(jsonObject.optJSONObject(keys.next()))
                deviceGroups.add(group)
            }

            return deviceGroups
        }
    }

    override fun parseFromJson(jsonObject: JSONObject?) {
        // A null object resets uid to 0 and name to empty, and the policy parse is handed null.
        uid = jsonObject?.optInt("uid") ?: 0
        name = jsonObject?.optString("name") ?: ""
        policy.parseFromJson(jsonObject?.optJSONObject("policy"))
    }

    override fun match(box: FWBox, searchText: String): Boolean {
        return name.contains(searchText, true)
    }

    override val key: String get() {
        return uid.toString()
    }

    fun getDevices(box: FWBox): List<FWHosts.FWHost> {
        return box.mHosts.hostList.filter { it.policy.tags.contains(uid.toString()) }
    }

    override fun getPolicyStatus(box: FWBox, category: String): FWPolicyStatus {
        return FWPolicyStatus(this, policy.getPolicyStatus(box, this, category))
    }

    override suspend fun enablePolicyAsync(box: FWBox, category: String, enable: Boolean): FWResult {
        // The local policy is changed first so that the commit sends the new values, limited to
        // the keys that this category governs.
        policy.enablePolicy(box, category, enable)

        val keys = FWPolicy2.getEnablePolicyKeys(category)
        return FWTagApi.commitPolicyWithKeysAsync(box, uid.toString(), policy, keys)
    }

    override fun isPolicyOn(box: FWBox, category: String): Boolean {
        return policy.isPolicyOn(box, category)
    }

    override fun getMonitorStatus(box: FWBox): MonitorStatus {
        return MonitorStatus(this, policy.monitor)
    }

    override val targetKey: String get() {
        return "tag:${uid}"
    }

    override fun isPolicyVPNClientOn(box: FWBox, profileId: String): Boolean {
        return policy.isPolicyVPNClientOn(profileId)
    }

    override fun isWanDevice(box: FWBox): Boolean {
        return false
    }

    override fun canApplyPolicy(): Boolean {
        return true
    }

    override fun getStatusIconId(box: FWBox): Int {
        return R.drawable.ic_status_on
    }

}
