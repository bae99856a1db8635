/*
 * Holds one recent host activity entry: a whole-second timestamp plus app and category strings,
 * filled from a JSON object.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWHostRecentActivity : IFWData {
    var ts: Long = 0
    var app: String = ""
    var category: String = ""

    override fun parseFromJson(jsonObject: JSONObject?) {
        try {
            jsonObject!!.let { obj ->
                ts = obj.optString("ts").toDouble().toLong()
                app = obj.optString("app")
                category = obj.optString("category")
            }
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }
}
