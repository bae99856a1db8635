/*
 * Holds a monitor's on/off state plus per-key configs, read from and written to JSON. fromJSON
 * rebuilds the whole map and skips the GLOBAL key, so toJSON never writes one back. pingTestTarget
 * scans the same map for the first config that has a ping entry.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

open class FWPolicyNetworkMonitorItem: IJSONObject {
    var state = false
    var config = mutableMapOf<String, FWPolicyNetworkMonitorConfig>()

    override fun fromJSON(jsonObject: JSONObject) {
        state = jsonObject.optBoolean("state")

        val configObject = jsonObject.optJSONObject("config")
        // Cleared first so keys missing from the new JSON do not survive from an earlier read.
        config.clear()
        configObject?.let {
            val keys = it.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                if (key != "GLOBAL") {
                    val policyConfig = FWPolicyNetworkMonitorConfig()
                    // getJSONObject throws if a key's value is not an object, which aborts the
                    // rest of the read.
                    val cObject = configObject.getJSONObject(key)
                    policyConfig.fromJSON(cObject)

                    config[key] = policyConfig
                }
            }
        }
    }

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("state", state)

        val jsonConfig = JSONObject()
        config.forEach {
            jsonConfig.put(it.key, it.value.toJSON())
        }
        json.put("config", jsonConfig)

        return json
    }

    /**
     * Returns the key of the first entry in insertion order whose ping is set, or an empty string
     * when none has one.
     */
    val pingTestTarget: String get() {
        config.forEach {
            if (it.value.ping != null) {
                return it.key
            }
        }
        return ""
    }
}
