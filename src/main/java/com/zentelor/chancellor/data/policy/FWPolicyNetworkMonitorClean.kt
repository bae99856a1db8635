/*
 * Holds two cleanup timings and maps them to and from JSON. fromJSON uses optInt without a
 * fallback, so a missing key sets the field to 0 rather than keeping 86400 or 300.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class FWPolicyNetworkMonitorClean : IJSONObject {
    var expirePeriod = 86400
    var processInterval = 300

    override fun fromJSON(jsonObject: JSONObject) {
        expirePeriod = jsonObject.optInt("expirePeriod")
        processInterval = jsonObject.optInt("processInterval")
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("expirePeriod", expirePeriod)
            put("processInterval", processInterval)
        }
    }
}
