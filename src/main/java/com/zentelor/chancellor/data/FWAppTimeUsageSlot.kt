/*
 * Holds the total and unique minute counts for one time slot, read from JSON with 0 for any
 * missing count.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppTimeUsageSlot: IJSONObject {
    var totalMins: Int = 0
    var uniqueMins: Int = 0

    override fun fromJSON(jsonObject: JSONObject) {
        totalMins = jsonObject.optInt("totalMins")
        uniqueMins = jsonObject.optInt("uniqueMins")
    }

    override fun toJSON() = JSONObject()
}
