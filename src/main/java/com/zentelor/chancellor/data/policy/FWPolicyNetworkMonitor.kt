/*
 * Extends the network-monitor item with per-WAN copies keyed by interface key, so the inherited
 * root fields act as the default and as a mirror of the primary WAN. toJSON and fromJSON nest the
 * per-WAN items under wanConfs, and fromJSON rebuilds that map from scratch. getConfig picks which
 * item to read for an interface. setConfig picks or creates the item to edit and hands it to the
 * callback. It then drops entries for WANs missing from the box's network config and copies the
 * primary WAN's entry into the root fields. Changes made inside the callback before it returns are
 * therefore included in that copy.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.model.FWBox

import org.json.JSONObject

class FWPolicyNetworkMonitor : FWPolicyNetworkMonitorItem() {
    /**
     * Keys are FWWanNetwork.key values; the root item itself is never stored here.
     */
    val wanConfs = mutableMapOf<String, FWPolicyNetworkMonitorItem>()

    override fun toJSON(): JSONObject {
        return super.toJSON().apply {
            val wanConfJSON = JSONObject()
            wanConfs.forEach { entry ->
                wanConfJSON.put(entry.key, entry.value.toJSON())
            }
            put("wanConfs", wanConfJSON)
        }
    }

    override fun fromJSON(jsonObject: JSONObject) {
        super.fromJSON(jsonObject)


        val wanConfsJSONObject = jsonObject.optJSONObject("wanConfs")
        wanConfs.clear()
        if (wanConfsJSONObject != null) {
            for (key in wanConfsJSONObject.keys()) {
                val wanConf = FWPolicyNetworkMonitorItem()
                // getJSONObject throws if any value under wanConfs is not an object.
                val itemJSON = wanConfsJSONObject.getJSONObject(key)
                wanConf.fromJSON(itemJSON)
                wanConfs[key] = wanConf
            }
        }
    }

    /**
     * A null interf yields the root item. Otherwise the WAN's own entry is used, falling back to
     * the root only when the interface is the perf evaluator or routing is "load_balance". Any
     * other WAN without an entry gets null.
     */
    fun getConfig(interf: FWWanNetwork?, wanPerfEvaluator: FWWanNetwork?, multiWanRoutingType: String?): FWPolicyNetworkMonitorItem? {
        var wanConf: FWPolicyNetworkMonitorItem?

        if (interf == null) {
            wanConf = this
        } else {
            wanConf = wanConfs[interf.key]
            if (interf.key == wanPerfEvaluator?.key) {
                if (wanConf == null) {
                    wanConf = this
                }
            } else if (wanConf == null && multiWanRoutingType == "load_balance") {
                wanConf = this
            }
        }

        return wanConf
    }

    /**
     * Goes through the parent's fromJSON, not the override, so the root fields are replaced while
     * wanConfs is not cleared.
     */
    private fun syncPrimaryWanConfigToRoot(primaryWAN: FWWanNetwork?) {
        if (primaryWAN == null) return
        val primaryWANPerfConf = wanConfs[primaryWAN.key]
        if (primaryWANPerfConf != null) {
            val wanItemJSON = primaryWANPerfConf.toJSON()
            super.fromJSON(wanItemJSON)
        }
    }

    fun setConfig(box: FWBox, interf: FWWanNetwork?, dnsIP: String, callback: (FWPolicyNetworkMonitorItem) -> Unit) {
        // Per-WAN editing needs both an interface and the MULTI_WAN_PERF feature; otherwise the
        // callback edits the root item directly.
        if (interf != null && box.hasFeature("MULTI_WAN_PERF")) {
            val networkConfig = box.networkConfig
            val primaryWAN = networkConfig?.primaryWanInterface
            // With no network config this list is empty, so every entry, including one just
            // created, is removed below.
            val allUUIDs = networkConfig?.wanInterfaces?.map { it.key } ?: listOf()
            val uuid: String = interf.key
            var newValue = wanConfs[uuid]
            if (newValue == null) {
                newValue = createDefaultItem(dnsIP)
                // A new primary-WAN entry starts as a copy of the current root fields
                // (super.toJSON leaves out wanConfs), while other WANs start from the default
                // item.
                if (uuid == primaryWAN?.key) {
                    val primitiveValueJSON = super.toJSON()
                    newValue.fromJSON(primitiveValueJSON)
                }
                wanConfs[uuid] = newValue
            }
            callback(newValue)

            // drop configs of WANs that no longer exist
            val cleanedUpWANConfs = mutableMapOf<String, FWPolicyNetworkMonitorItem>()
            this.wanConfs.forEach { entry ->
                if (allUUIDs.indexOf(entry.key) == -1) {
                    cleanedUpWANConfs[entry.key] = entry.value
                }
            }

            cleanedUpWANConfs.forEach { entry ->
                this.wanConfs.remove(entry.key)
            }

            syncPrimaryWanConfigToRoot(primaryWAN)
        } else {
            callback(this)
        }
    }

    companion object {
        /**
         * Builds an item whose config holds one entry, keyed by the DNS IP, with only a default
         * ping probe set.
         */
        fun createDefaultItem(dnsIP: String): FWPolicyNetworkMonitorItem {
            return FWPolicyNetworkMonitorItem().apply {
                config[dnsIP] = FWPolicyNetworkMonitorConfig().also {
                    it.ping = FWPolicyNetworkMonitorPing()
                }
            }
        }

        /**
         * Same as createDefaultItem, but builds the root monitor with an empty wanConfs.
         */
        fun createDefault(dnsIP: String): FWPolicyNetworkMonitor {
            return FWPolicyNetworkMonitor().also {
                it.config[dnsIP] = FWPolicyNetworkMonitorConfig().also {
                    it.ping = FWPolicyNetworkMonitorPing()
                }
            }
        }
    }
}
