/*
 * Holds the result of applying a network setting, filled from a JSON reply with defaults for
 * missing keys.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

data class FWApplyNetworkResult(var status: Boolean = false, var applying: Boolean = true,
                                var error: String = "") {

    fun fromJSON(json: JSONObject) {
        status = json.optBoolean("status")
        applying = json.optBoolean("applying")
        error = json.optString("error")
    }
}
