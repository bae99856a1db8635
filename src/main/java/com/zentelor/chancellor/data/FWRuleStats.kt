/*
 * Holds one timestamp, initTs, and copies it to and from a JSON object under the same key. A
 * missing or unparsable key reads back as 0 through optLong.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONException
import org.json.JSONObject

class FWRuleStats: IJSONObject {

    var initTs: Long = 0

    override fun fromJSON(jsonObject: JSONObject) {
        initTs = jsonObject.optLong("initTs")
    }

    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        val json = JSONObject()

        json.put("initTs", initTs)

        return json
    }
}
