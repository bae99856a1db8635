/*
 * Holds wireless client settings read from the wpaSupplicant object of a JSON config: a list of
 * WPASupplicant network entries plus the raw string values of a fixed set of supplicant options
 * that are kept as they are. fromJSON fills both, and duplicate builds an independent copy by
 * duplicating each entry and copying the kept values.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.extensions.optString2
import org.json.JSONObject

class FWNetworkWWANData: FWNetworkBase() {
    val wpaSupplicants = mutableListOf<WPASupplicant>()
    private val preserveKeys = setOf(
        "passive_scan",
        "autoscan",
    )
    val preserveValues = mutableMapOf<String, String>()

    fun duplicate(): FWNetworkWWANData {
        return FWNetworkWWANData().also {
            it.wpaSupplicants.addAll(wpaSupplicants.map { n -> n.duplicate() })
            // keep current other config attributes
            this.preserveValues.forEach { map ->
                it.preserveValues[map.key] = map.value
            }
        }
    }

    fun fromJSON(json: JSONObject) {
        val wwanData = json.optJSONObject("wpaSupplicant")
        preserveValues.clear()
        preserveKeys.forEach {
            if (wwanData != null && wwanData.has(it))
                preserveValues[it] = wwanData.optString2(it)
        }
        // preserveValues is cleared first, but networks are appended to whatever wpaSupplicants
        // already holds; with no wpaSupplicant object, nothing is added.
        val nets = wwanData?.getObjectList("networks") { WPASupplicant() } ?: mutableListOf()
        wpaSupplicants.addAll(nets)
    }
}
