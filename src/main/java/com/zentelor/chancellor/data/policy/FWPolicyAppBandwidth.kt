/*
 * Holds bandwidth limits: the inherited upload/download act as the root value, and wanConfs holds
 * one item per WAN interface key. setConfig is where edits go. With MULTI_WAN_PERF and a given
 * WAN, the callback edits that WAN's item. Afterwards, entries for WANs no longer configured are
 * pruned and the primary WAN's values are copied back into the root. getConfig and isAllValid read
 * the same layout, falling back to the root for the primary WAN.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWBox
import org.json.JSONObject

class FWPolicyAppBandwidth: FWPolicyAppBandwidthItem() {
    val wanConfs = mutableMapOf<String, FWPolicyAppBandwidthItem>()

    /**
     * Clears and refills wanConfs; getJSONObject throws if a value under a key is not an object.
     */
    override fun fromJSON (jsonObject: JSONObject) {
        super.fromJSON(jsonObject)

        val wanConfsJson = jsonObject.optJSONObject("wanConfs")
        wanConfs.clear()
        if (wanConfsJson != null) {
            for (k in wanConfsJson.keys()) {
                val item = FWPolicyAppBandwidthItem()
                val itemJson = wanConfsJson.getJSONObject(k)
                item.fromJSON(itemJson)
                wanConfs[k] = item
            }
        }
    }

    /**
     * Without the feature, only the root values are checked. With it, a null network config fails,
     * and an empty interface list passes.
     */
    fun isAllValid(box: FWBox): Boolean {
        if (box.hasFeature("MULTI_WAN_PERF")) {
            val primaryWanInterface = box.networkConfig?.primaryWanInterface
            val wanInterfaces = box.networkConfig?.wanInterfaces ?: return false
            for (iface in wanInterfaces) {
                // An interface whose intf.hasWifi() is true returns true at once and ends the
                // loop, so later interfaces are not checked.
                if (iface.intf.hasWifi()) {
                    return true
                }
                val item = getConfig(iface, primaryWanInterface)
                if (item != null && item.isValid()) {
                    continue
                }
                return false
            }
        } else {
            return isValid()
        }
        return true
    }

    override fun toJSON(): JSONObject {
        val json = super.toJSON()

        val wanConfsJson = JSONObject()
        wanConfs.forEach {
            wanConfsJson.put(it.key, it.value.toJSON())
        }
        json.put("wanConfs", wanConfsJson)

        return json
    }

    fun getConfig(wanNetwork: FWWanNetwork?, primaryWan: FWWanNetwork?): FWPolicyAppBandwidthItem? {
        if (wanNetwork == null) {
            return this
        }

        // For primary "wan0" with no entry the root is returned; for "wan1" with no entry the
        // result is null.
        return if (wanNetwork.key == primaryWan?.key) {
            wanConfs[wanNetwork.key] ?: this
        } else
            wanConfs[wanNetwork.key]
    }

    private fun syncPrimaryWanConfigToRoot(primaryWan: FWWanNetwork?) {
        if (primaryWan == null) {
            return
        }
        // Round-trips through JSON into super.fromJSON, so only upload/download change and
        // wanConfs is untouched.
        wanConfs[primaryWan.key]?.let { super.fromJSON(it.toJSON()) }
    }

    fun setConfig(
        box: FWBox,
        networkConfig: FWNetworkConfig?,
        wanNetwork: FWWanNetwork?,
        callback: (FWPolicyAppBandwidthItem) -> Unit
    ) {
        if (wanNetwork != null && box.hasFeature("MULTI_WAN_PERF")) {
            val primaryWan = networkConfig?.primaryWanInterface
            val itemKey = wanNetwork.key
            var item = wanConfs[itemKey]
            if (item == null) {
                item = FWPolicyAppBandwidthItem()
                // A new primary entry is seeded from the root values; super.toJSON leaves wanConfs
                // out of the copy.
                if (itemKey == primaryWan?.key) {
                    item.fromJSON(super.toJSON())
                }
                wanConfs[itemKey] = item
            }
            callback(item)

            // remove obsolete wan connected config
            val wanKeys = networkConfig?.wanInterfaces?.map { it.key } ?: emptyList()
            // filterKeys builds a new map, so removing from wanConfs inside the loop does not
            // disturb iteration.
            val obsoleteKeys = wanConfs.filterKeys { !wanKeys.contains(it) }.keys
            for (key in obsoleteKeys) {
                wanConfs.remove(key)
            }
            // sync primary wan config to root model
            syncPrimaryWanConfigToRoot(primaryWan)
        } else {
            callback(this)
        }
    }
}
