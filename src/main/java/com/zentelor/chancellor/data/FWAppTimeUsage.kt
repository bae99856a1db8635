/*
 * Holds one app's usage quota for a period and converts it both ways through JSON under the keys
 * app, period and quota.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppTimeUsage: IJSONObject {
    var app: String = ""
    var period: String = ""
    var quota: Int = 0

    override fun fromJSON(jsonObject: JSONObject) {
        app = jsonObject.optString("app")
        period = jsonObject.optString("period")
        // A missing or non-numeric quota reads as 0.
        quota = jsonObject.optInt("quota")
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()

        jsonObject.put("app", app)
        jsonObject.put("period", period)
        jsonObject.put("quota", quota)

        return jsonObject
    }
}
