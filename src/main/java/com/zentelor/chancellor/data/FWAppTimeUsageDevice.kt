/*
 * Collects the usage intervals recorded for one device, parsed from the intervals array with a
 * fresh FWAppTimeUsageInterval per element.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppTimeUsageDevice: IJSONObject {
    var intervals = mutableListOf<FWAppTimeUsageInterval>()

    override fun fromJSON(jsonObject: JSONObject) {
        // addAll appends, so a second fromJSON call keeps the intervals from the first.
        intervals.addAll(jsonObject.getObjectList("intervals", { FWAppTimeUsageInterval() } ))
    }

    override fun toJSON() = JSONObject()
}
