/*
 * Holds usage summed over all apps: minutes per numeric slot key plus total and unique minute
 * counts. It is parsed like one app's statistics but without devices.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppTimeUsageTotal: IJSONObject {
    var slots = mutableMapOf<Long, FWAppTimeUsageSlot>()
    var totalMins: Int = 0
    var uniqueMins: Int = 0

    override fun fromJSON(jsonObject: JSONObject) {
        jsonObject.optJSONObject("slots")?.also { slotsObj ->
            slotsObj.keys().forEach { key ->
                slots[key.toLong()] = FWAppTimeUsageSlot().apply {
                    slotsObj.optJSONObject(key)?.let { fromJSON(it) }
                }
            }
        }

        totalMins = jsonObject.optInt("totalMins")
        uniqueMins = jsonObject.optInt("uniqueMins")
    }

    override fun toJSON() = JSONObject()
}
