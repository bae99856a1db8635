/*
 * Models UPnP settings as an enable flag, an all flag and a map of booleans keyed by LAN UUID.
 * These round-trip through JSON under the keys "enable", "all" and "config".
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppUpnp: IJSONObject {
    var enabled = true
    var all = true
    var lanUUIDS = mutableMapOf<String, Boolean>()

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("enable", enabled)
        jsonObject.put("all", all)

        val jsonLanUUIDs = JSONObject()
        lanUUIDS.forEach {
            jsonLanUUIDs.put(it.key, it.value)
        }
        jsonObject.put("config", jsonLanUUIDs)
        return jsonObject
    }

    /**
     * Missing flags read as false, although the fields default to true. Config entries merge into
     * lanUUIDS without clearing it, so keys absent from the JSON keep their old values, and
     * non-boolean values read as false.
     */
    override fun fromJSON(json: JSONObject) {
        enabled = json.optBoolean("enable", false)
        all = json.optBoolean("all", false)
        json.optJSONObject("config")?.apply {
            keys().forEach {
                lanUUIDS[it] = optBoolean(it)
            }
        }
    }
}
