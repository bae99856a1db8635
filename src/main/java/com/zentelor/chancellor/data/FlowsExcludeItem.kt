/*
 * Holds one typed exclusion value and maps it to and from JSON, storing the type as its string
 * value.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FlowsExcludeItem : IJSONObject {
    var type: FlowsExcludeItemType = FlowsExcludeItemType.DEVICE
    var value: String = ""
    override fun fromJSON(jsonObject: JSONObject) {
        // A missing or unrecognised type string falls back to DEVICE.
        type =
            FlowsExcludeItemType.values().find { it.value == jsonObject.optString("type") }
                ?: FlowsExcludeItemType.DEVICE
        value = jsonObject.optString("value")
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("type", type.value)
        jsonObject.put("value", value)
        return jsonObject
    }
}
