/*
 * One DNS proxy entry with a prefix, a count and an error value, mapped to and from JSON under the
 * same key names.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWPolicyDNSProxyItem : IJSONObject {
    var prefix: String = ""
    var count: Long = 1000
    var error: Float = 0.0001f

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("prefix", prefix)
            put("count", count)
            put("error", error)
        }
    }

    override fun fromJSON(jsonObject: JSONObject) {
        this.prefix = jsonObject.optString("prefix")
        // Missing keys give 0 for count and NaN for error, not the field defaults of 1000 and
        // 0.0001.
        this.count = jsonObject.optLong("count")
        this.error = jsonObject.optDouble("error").toFloat()
    }
}
