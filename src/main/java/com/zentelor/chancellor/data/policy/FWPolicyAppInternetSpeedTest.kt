/*
 * Extends the base speed-test item (servers plus "use" set) with per-WAN configs keyed by WAN key,
 * serialised under "wanConfs" beside the root fields. getConfig picks the config to show for a
 * WAN. setConfig hands the caller a config to edit, creating it on first use. It then drops
 * entries for WANs the box no longer lists and copies the primary WAN's entry into the root
 * fields. So after a multi-WAN setConfig the root mirrors the primary WAN's entry whenever one
 * exists.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWBox

import org.json.JSONObject

class FWPolicyAppInternetSpeedTest : FWPolicyAppInternetSpeedTestItem() {

    val wanConfs = mutableMapOf<String, FWPolicyAppInternetSpeedTestItem>()

    override fun fromJSON(jsonObject: JSONObject) {
        super.fromJSON(jsonObject)

        // Cleared first so WAN keys absent from the new JSON do not survive.
        wanConfs.clear()
        (jsonObject.optJSONObject("wanConfs"))?.let { jsonWanConfs ->
            jsonWanConfs.keys().forEach { key ->
                wanConfs[key] = FWPolicyAppInternetSpeedTestItem().also { item ->
                    item.fromJSON(jsonWanConfs.getJSONObject(key))
                }
            }
        }
    }

    override fun toJSON(): JSONObject {
        return super.toJSON().apply {
            val jsonWanConfs = JSONObject()
            wanConfs.forEach { (key, value) ->
                jsonWanConfs.put(key, value.toJSON())
            }
            put("wanConfs", jsonWanConfs)
        }
    }

    /**
     * A null wan or the primary WAN falls back to the root object, while a non-primary WAN without
     * its own entry yields null.
     */
    fun getConfig(wan: FWWanNetwork?, primary: FWWanNetwork?): FWPolicyAppInternetSpeedTestItem? {
        // Without a WAN the root config is used; the primary WAN falls back to it as well
        if (wan == null) return this

        return if (wan.key == primary?.key) {
            wanConfs[wan.key] ?: this
        } else {
            wanConfs[wan.key]
        }
    }

    private fun syncPrimaryWanConfigToRoot(primaryWan: FWWanNetwork?) {
        // Sync primary WAN config to box base settings.

        if (primaryWan == null) return

        // super.fromJSON replaces only servers and use; calling the override would also clear
        // wanConfs, including the entry being copied.
        wanConfs[primaryWan.key]?.let { primaryWanConfigs ->
            super.fromJSON(primaryWanConfigs.toJSON())
        }
    }

    fun setConfig(box: FWBox,
                  wan: FWWanNetwork?,
                  callback: (FWPolicyAppInternetSpeedTestItem) -> Unit)
    {
        // Without a WAN or the feature, the caller edits the root object directly and no pruning
        // or syncing follows.
        if (wan == null || !box.hasFeature("MULTI_WAN_PERF")) {
            callback.invoke(this)
            return
        }

        val primaryWan = box.networkConfig?.primaryWanInterface
        val primaryWanKey = primaryWan?.key
        // With no networkConfig this list is empty, so the pruning below removes every entry.
        val wanKeys = box.networkConfig?.wanInterfaces?.map { it.key } ?: emptyList()
        val wanKey = wan.key

        // A new entry for the primary WAN starts as a copy of the root fields, and one for any
        // other WAN starts empty. It is stored before the callback so edits land in wanConfs.
        val wanConf = wanConfs[wanKey] ?: FWPolicyAppInternetSpeedTestItem().also { item ->
            if (wanKey == primaryWanKey) {
                item.fromJSON(super.toJSON())
            }

            wanConfs[wanKey] = item
        }

        // The callback runs before pruning and syncing, so edits made inside it to the primary
        // WAN's entry reach the root in this same call.
        callback.invoke(wanConf)

        // Removes no longer existing keys from wanConfs
        wanConfs.filter { !wanKeys.contains(it.key) }.forEach { item ->
            wanConfs.remove(item.key)
        }

        syncPrimaryWanConfigToRoot(primaryWan)
    }

}
