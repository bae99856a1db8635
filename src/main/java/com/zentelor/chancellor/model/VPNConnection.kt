/*
 * Holds one VPN connection's address, received and sent byte counts, two timestamps and a list of
 * strings, all parsed from JSON. A null object leaves every field at its default, and a missing
 * numeric key gives 0.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.extensions.getStringList
import org.json.JSONObject

class VPNConnection : IFWData {
    var cn: String = ""
    var addr: String = ""
    var rxBytes: Long = 0
    var txBytes: Long = 0
    var since: Long = 0
    var lastActive: Long = 0
    var vAddr: List<String> = listOf()

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject != null) {
            this.cn = jsonObject.optString("cn")
            this.addr = jsonObject.optString("addr")
            this.rxBytes = jsonObject.optLong("rxBytes")
            this.txBytes = jsonObject.optLong("txBytes")
            // since and lastActive are stored as raw longs with no unit conversion.
            this.since = jsonObject.optLong("since")
            this.lastActive = jsonObject.optLong("lastActive")
            this.vAddr = jsonObject.getStringList("vAddr")
        }
    }
}
