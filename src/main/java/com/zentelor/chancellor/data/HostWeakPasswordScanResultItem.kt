/*
 * Holds one weak-password finding: the username, password, protocol, port and service name read by
 * fromJSON.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

class HostWeakPasswordScanResultItem {
    var port = 0
    var username = ""
    var password = ""
    var protocol = ""
    var serviceName = ""

    /**
     * Missing fields take the opt defaults, an empty string or port 0, instead of throwing.
     */
    fun fromJSON(jsonObject: JSONObject) {
        username = jsonObject.optString("username")
        password = jsonObject.optString("password")
        protocol = jsonObject.optString("protocol")
        port = jsonObject.optInt("port")
        serviceName = jsonObject.optString("serviceName")

    }
}
