/*
 * Holds one externally scanned port entry parsed from JSON. parseFromJson does not read wanIP or
 * wanUUID, so they must be set separately.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class ExternalScanItem : IFWData {
    var protocol: String = ""
    var hostId: String = ""
    var uid: String = ""
    var portId: String = ""
    var serviceName: String = ""
    var lastActiveTimestamp: Long = 0
    var state: String = ""

    // Extra properties
    var wanIP: String = ""
    var wanUUID: String = ""

    /**
     * Example: wanUUID "w1", protocol "tcp" and portId "443" give "w1-tcp-443". Entries sharing
     * WAN, protocol and port share a key.
     */
    val groupKey get() = "$wanUUID-$protocol-$portId"

    override fun parseFromJson(jsonObject: JSONObject?) {
        jsonObject?.let {
            protocol = it.optString("protocol")
            hostId = it.optString("hostId")
            uid = it.optString("uid")
            // The key is lowercase "portid", and a missing one gives "0".
            portId = it.optString("portid", "0")
            serviceName = it.optString("serviceName")
            lastActiveTimestamp = it.optLong("lastActiveTimestamp")
            state = it.optString("state")
        }
    }

}
