/*
 * Keeps a plan total and a day value and converts both to and from JSON.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class DataUsagePlan: IJSONObject {
    var total : Double = DEFAULT_TOTAL
    var date : Int = DEFAULT_DATE

    companion object {
        /**
         * 10^12, kept until fromJSON runs.
         */
        const val DEFAULT_TOTAL = 1000000000000.00
        const val DEFAULT_DATE = 1
    }

    override fun fromJSON(jsonObject: JSONObject) {
        // Read as a long, so a fractional total is dropped, and a missing key gives 0 rather than
        // the default.
        this.total = jsonObject.optLong("total").toDouble()
        this.date = jsonObject.optInt("date")
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        // Always sent as true and never read back by fromJSON.
        jsonObject.put("enable", true)
        jsonObject.put("total", this.total)
        jsonObject.put("date", this.date)
        return jsonObject
    }

}
