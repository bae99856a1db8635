/*
 * Holds a device type and maps it to and from JSON. device_id is read as a string list with
 * getStringList and written back as an array with toJSONArray.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWDeviceType : IJSONObject {
    var category = ""
    var icon = ""
    var name = ""
    var deviceId = listOf<String>()
    var feedback = ""
    /**
     * fromJSON never reads fallbackIcon and toJSON never writes it, so it stays 0 unless set
     * directly.
     */
    var fallbackIcon = 0

    override fun fromJSON(jsonObject: JSONObject) {
        category = jsonObject.optString("category")
        icon = jsonObject.optString("icon")
        name = jsonObject.optString("name")
        deviceId = jsonObject.getStringList("device_id")
        feedback = jsonObject.optString("feedback")
    }

    override fun toJSON(): JSONObject {
        val obj = JSONObject()
        obj.put("category", category)
        obj.put("icon", icon)
        obj.put("name", name)
        obj.put("device_id", deviceId.toJSONArray())
        obj.put("feedback", feedback)
        return obj
    }
}
