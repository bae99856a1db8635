/*
 * Boolean state paired with a time, serialized to JSON.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWPolicyStateTimer : IJSONObject {
    var state = false
    var time: Long = 0

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        // When time is not positive, an empty object is written, which reads back as false and 0.
        if (time > 0) {
            json.put("state", state)
            json.put("time", time)
        }
        return json
    }

    override fun fromJSON(jsonObject: JSONObject) {
        state = jsonObject.optBoolean("state")
        time = jsonObject.optLong("time")
    }
}
