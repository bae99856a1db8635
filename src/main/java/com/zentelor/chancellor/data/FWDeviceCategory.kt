/*
 * Holds a device category's id and name and converts them to and from JSON under category_id and
 * name; missing keys read as empty strings through optString.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWDeviceCategory : IJSONObject {
    var categoryId = ""
    var name = ""

    override fun fromJSON(jsonObject: JSONObject) {
        categoryId = jsonObject.optString("category_id")
        name = jsonObject.optString("name")
    }

    override fun toJSON(): JSONObject {
        val obj = JSONObject()
        obj.put("category_id", categoryId)
        obj.put("name", name)
        return obj
    }
}
