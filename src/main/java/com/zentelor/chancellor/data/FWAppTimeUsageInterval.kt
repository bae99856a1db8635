package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWAppTimeUsageInterval: IJSONObject {
    var begin: Long = 0
    var end: Long = 0

    override fun fromJSON(jsonObject: JSONObject) {
        begin = jsonObject.optLong("begin")
        end = jsonObject.optLong("end") + 60   // stored end is 60 past the JSON value; toJSON takes it off again
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()

        jsonObject.put("begin", begin)
        // Undoes the +60 from fromJSON, so a round trip restores the JSON value. For example, 600
        // is held as 660 and written as 600.
        jsonObject.put("end", end - 60)

        return jsonObject
    }
}
