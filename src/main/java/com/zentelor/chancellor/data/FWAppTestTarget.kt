package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

/**
 * Pairs a target's name and IP address and converts it to and from a JSON object with the same two
 * keys, so toJSON output reads back through fromJSON.
 */
data class FWAppTestTarget (
        var name: String = "",
        var ip: String = ""
): IJSONObject {
    override fun fromJSON(jsonObject: JSONObject) {
        name = jsonObject.optString("name")
        ip = jsonObject.optString("ip")
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()

        jsonObject.put("name", name)
        jsonObject.put("ip", ip)

        return jsonObject
    }

}
