/*
 * Carries a boolean state and a long time value, and converts them to and from a JSON object under
 * keys of the same names.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONException
import org.json.JSONObject

class FWPolicyAclTimer : IJSONObject {
    var state: Boolean = false
    var time: Long = 0

    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("state", this.state)
        jsonObject.put("time", this.time)
        return jsonObject
    }

    override fun fromJSON(jsonObject: JSONObject) {
        // Missing keys fall back to false and 0.
        this.state = jsonObject.optBoolean("state")
        this.time = jsonObject.optLong("time")
    }
}
