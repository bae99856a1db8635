/*
 * Reads the port, protocol and service name reported for this alarm from JSON, each as a string
 * that is empty when its key is absent.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class AlarmWeekPasswordData : IFWData {
    var openPort: String = ""
    var openProtocol: String = ""
    var openServiceName: String = ""

    override fun parseFromJson(jsonObject: JSONObject?) {
        openPort = jsonObject!!.optString("p.open.port")
        openProtocol = jsonObject.optString("p.open.protocol")
        openServiceName = jsonObject.optString("p.open.servicename")
    }
}
