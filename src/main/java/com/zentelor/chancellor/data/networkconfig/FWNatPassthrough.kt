/*
 * Rebuilds the protocol map from a JSON object keyed by protocol name, replacing all earlier
 * entries.
 */
package com.zentelor.chancellor.data.networkconfig

import org.json.JSONObject

class FWNatPassthrough(val protocols: MutableMap<String, NatPassthroughProtocol> = mutableMapOf()) {

    fun parseFromJson(jsonObject: JSONObject) {

        this.protocols.clear()

        for (key in jsonObject.keys()) {
            // Throws JSONException if a value isn't an object; a missing enabled flag reads as
            // false.
            val protocol =  jsonObject.getJSONObject(key)

            this.protocols[key] = NatPassthroughProtocol(
                protocol.optBoolean("enabled")
            )
        }
    }
}
