/*
 * Holds one LAN speed test measurement and converts it to and from JSON with the same five keys,
 * so reading toJSON output back with fromJSON restores every field.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

data class FWLANSpeedTestResult(
        var download: Double = 0.0,
        var upload: Double = 0.0,
        var jitter: Double = 0.0,
        var latency: Double = 0.0,
        var ts: Long = 0
) : IJSONObject {

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("download", download)
            put("upload", upload)
            put("jitter", jitter)
            put("latency", latency)
            put("ts", ts)
        }
    }

    /**
     * A missing or non-numeric key resets its field to zero instead of keeping the previous value.
     */
    override fun fromJSON(jsonObject: JSONObject) {
        download = jsonObject.optDouble("download", 0.0)
        upload = jsonObject.optDouble("upload", 0.0)
        jitter = jsonObject.optDouble("jitter", 0.0)
        latency = jsonObject.optDouble("latency", 0.0)
        ts = jsonObject.optLong("ts", 0L)
    }
}
