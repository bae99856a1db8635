/*
 * Keeps root speed-test settings plus per-WAN entries under "wanConfs". getConfig resolves the
 * entry for a WAN, also using the routing type. setConfig creates an entry on demand, passes it to
 * the caller, and then drops entries for WANs the box no longer lists. Last, it copies the primary
 * WAN's entry into the root fields, so the root tracks the primary WAN.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWBox

import org.json.JSONObject

class FWPolicyInternetSpeedTest : FWPolicyInternetSpeedTestItem() {

    val wanConfs = mutableMapOf<String, FWPolicyInternetSpeedTestItem>()

    override fun fromJSON(jsonObject: JSONObject) {
        super.fromJSON(jsonObject)

        // Cleared so stale WAN keys vanish on each load.
        wanConfs.clear()
        (jsonObject.optJSONObject("wanConfs"))?.let { jsonWanConfs ->
            jsonWanConfs.keys().forEach { key ->
                wanConfs[key] = FWPolicyInternetSpeedTestItem().also { item ->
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

    fun getConfig(wan: FWWanNetwork?, primary: FWWanNetwork?, routingType: String?): FWPolicyInternetSpeedTestItem? {
        if (wan == null) return this

        // Looked up once and used by both branches below.
        val wanConf = wanConfs[wan.key]
        return if (wan.key == primary?.key) {
            wanConf ?: this
        } else {
            // A non-primary WAN with no entry falls back to the root only under "load_balance"
            // routing; any other routing type, null included, yields null.
            if (wanConf == null && routingType == "load_balance") {
                this
            } else wanConf
        }
    }

    /**
     * Public here, so it can run outside setConfig; it does nothing when primaryWan is null or has
     * no entry.
     */
    fun syncPrimaryWanConfigToRoot(primaryWan: FWWanNetwork?) {
        // Sync primary WAN config to box base settings.

        if (primaryWan == null) return

        wanConfs[primaryWan.key]?.let { primaryWanConfigs ->
            super.fromJSON(primaryWanConfigs.toJSON())
        }
    }

    fun setConfig(box: FWBox,
                  wan: FWWanNetwork?,
                  callback: (FWPolicyInternetSpeedTestItem) -> Unit)
    {
        // Without a WAN or the feature, the root object itself is edited and nothing is pruned or
        // synced.
        if (wan == null || !box.hasFeature("MULTI_WAN_PERF")) {
            callback.invoke(this)
            return
        }

        val primaryWan = box.networkConfig?.primaryWanInterface
        val primaryWanKey = primaryWan?.key
        // An absent networkConfig leaves this empty, so every entry is pruned afterwards.
        val wanKeys = box.networkConfig?.wanInterfaces?.map { it.key } ?: emptyList()
        val wanKey = wan.key

        // A new primary-WAN entry copies the root fields; other new entries start empty. Storing
        // it before the callback keeps the caller's edits.
        val wanConf = wanConfs[wanKey] ?: FWPolicyInternetSpeedTestItem().also { item ->
            if (wanKey == primaryWanKey) {
                item.fromJSON(super.toJSON())
            }

            wanConfs[wanKey] = item
        }

        // Runs before pruning and syncing, so edits made inside the callback to the primary WAN's
        // entry reach the root in this call.
        callback.invoke(wanConf)

        // Removes no longer existing keys from wanConfs
        wanConfs.filter { !wanKeys.contains(it.key) }.forEach { item ->
            wanConfs.remove(item.key)
        }

        syncPrimaryWanConfigToRoot(primaryWan)
    }

}
