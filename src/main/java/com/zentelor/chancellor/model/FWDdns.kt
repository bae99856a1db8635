/*
 * Holds the DDNS string that is read from a JSON object.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWDdns : IFWData {
    var ddns: String = ""

    override fun parseFromJson(jsonObject: JSONObject?) {
        // optString returns "" when the key is missing, and a null object throws at the !!
        // operator.
        ddns = jsonObject!!.optString("ddns")
    }
}
