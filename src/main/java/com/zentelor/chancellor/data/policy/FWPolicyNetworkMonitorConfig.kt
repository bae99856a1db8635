/*
 * Groups optional ping, DNS and HTTP probe settings and converts them to and from JSON, delegating
 * each probe to its own class. fromJSON replaces a probe only when its key holds an object, so
 * absent keys leave the current value, including any earlier probe, in place.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

data class FWPolicyNetworkMonitorConfig (
    var ping: FWPolicyNetworkMonitorPing? = null,
    var dns: FWPolicyNetworkMonitorDNS? = null,
    var http: FWPolicyNetworkMonitorHttp? = null
) : IJSONObject {

    override fun fromJSON(jsonObject: JSONObject) {
        jsonObject.optJSONObject("ping")?.let {
            ping = FWPolicyNetworkMonitorPing().apply { fromJSON(it) }
        }
        jsonObject.optJSONObject("dns")?.let {
            dns = FWPolicyNetworkMonitorDNS().apply { fromJSON(it) }
        }
        jsonObject.optJSONObject("http")?.let {
            http = FWPolicyNetworkMonitorHttp().apply { fromJSON(it) }
        }
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            // Null probes are left out entirely instead of being written as JSON null.
            ping?.let { put("ping", it.toJSON()) }
            dns?.let { put("dns", it.toJSON()) }
            http?.let { put("http", it.toJSON()) }
        }
    }
}
