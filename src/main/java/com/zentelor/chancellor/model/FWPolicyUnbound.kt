/*
 * Holds the unbound policy's on/off flag and maps it to and from JSON under "state"; a missing key
 * reads as false.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWPolicyUnbound: IJSONObject {

    var state = false

    override fun fromJSON(jsonObject: JSONObject) {
        state = jsonObject.optBoolean("state")
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("state", state)

        return jsonObject
    }
}
