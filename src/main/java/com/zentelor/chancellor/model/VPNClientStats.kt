/*
 * Holds in and out byte counters, both plain and transport, for a VPN client. parseFromJson
 * overwrites all four from a JSON object and uses 0 for any missing key. A null object leaves the
 * current values untouched.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class VPNClientStats : IFWData {
    var bytesOut : Long = 0
    var bytesIn : Long = 0
    var transportBytesIn : Long = 0
    var transportBytesOut : Long = 0

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            this.bytesOut = jsonObject.optLong("bytesOut", 0)
            this.bytesIn = jsonObject.optLong("bytesIn", 0)
            this.transportBytesIn = jsonObject.optLong("transportBytesIn", 0)
            this.transportBytesOut = jsonObject.optLong("transportBytesOut", 0)
        }
    }
}
