/*
 * Holds one asset record (MAC, process and system uptime, timestamp, version) read from JSON, and
 * serializes back to an empty object.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAsset: IJSONObject {
    var mac = ""
    var procUptime: Long = 0
    var sysUptime: Long = 0
    var ts = 0.0
    var version = ""

    override fun fromJSON(jsonObject: JSONObject) {
        mac = jsonObject.optString("mac")
        procUptime = jsonObject.optLong("procUptime")
        sysUptime = jsonObject.optLong("sysUptime")
        // optDouble gives NaN, not 0, when "ts" is missing, so a missing timestamp cannot be told
        // apart by comparing to zero.
        ts = jsonObject.optDouble("ts")
        version = jsonObject.optString("version")
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }
}
