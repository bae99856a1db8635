/*
 * Holds the UPnP and NAT-PMP switches plus an external interface name, and reads them from and
 * writes them to JSON. Missing keys read as UPnP on, NAT-PMP off and an empty interface.
 */
package com.zentelor.chancellor.data.networkconfig

import org.json.JSONObject

class FWUpnp {
    var enabled = true
    var enableNatpmp = false
    var extIntf = ""

    fun fromJSON(json: JSONObject) {
        extIntf = json.optString("extIntf")
        enabled = json.optBoolean("enableUpnp", true)
        enableNatpmp = json.optBoolean("enableNatpmp", false)
    }

    fun toJSON(isMultiWan: Boolean): JSONObject {
        return JSONObject().also {
            // extIntf is written only for a single-WAN setup.
            if (!isMultiWan)
                it.put("extIntf", extIntf)
            it.put("enableUpnp", enabled)
            it.put("enableNatpmp", enableNatpmp)
        }
    }
}
