/*
 * Holds one app's usage statistics: minutes per slot, minute totals, and intervals per device,
 * built from nested JSON objects whose keys become map keys.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppTimeUsageStatsItem: IJSONObject {
    var slots = mutableMapOf<Long, FWAppTimeUsageSlot>()
    var totalMins: Int = 0
    var uniqueMins: Int = 0
    var devices = mutableMapOf<String, FWAppTimeUsageDevice>()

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

        // Device keys stay strings. A value that is not an object leaves an empty device with no
        // intervals.
        jsonObject.optJSONObject("devices")?.also { devicesObj ->
            devicesObj.keys().forEach { key ->
                devices[key] = FWAppTimeUsageDevice().apply {
                    devicesObj.optJSONObject(key)?.let { fromJSON(it) }
                }
            }
        }
    }

    override fun toJSON() = JSONObject()
}
