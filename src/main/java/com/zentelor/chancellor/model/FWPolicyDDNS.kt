/*
 * Holds a DDNS setting for one WAN link and converts it to and from JSON. The IP family travels as
 * two flags, v4Enabled and v6Enabled, which fromJSON folds into one nullable IPAddressType and
 * toJSON unfolds back into the two flags.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.IPAddressType

import org.json.JSONObject

class FWPolicyDDNS : IJSONObject {
    var state: Boolean = true
    var wanUUID: String = ""
    var wanIP: String = ""
    /**
     * Stays null when neither flag appears in the input, and toJSON then writes neither flag.
     */
    var ipAddressType: IPAddressType? = null

    override fun fromJSON(jsonObject: JSONObject) {
        this.state = jsonObject.optBoolean("state", true)
        this.wanUUID = jsonObject.optString("wanUUID")
        this.wanIP = jsonObject.optString("wanIP")

        // A missing flag defaults to true, so an input holding only v6Enabled false gives IP4. If
        // both flags are false, no branch matches and the earlier ipAddressType is kept.
        if (jsonObject.has("v4Enabled") || jsonObject.has("v6Enabled")) {
            val v4 = jsonObject.optBoolean("v4Enabled", true)
            val v6 = jsonObject.optBoolean("v6Enabled", true)
            if (v4 && v6) {
                ipAddressType = IPAddressType.BOTH
            } else if (v4) {
                ipAddressType = IPAddressType.IP4
            } else if (v6) {
                ipAddressType = IPAddressType.IP6
            }
        }
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("state", state)
            put("wanUUID", wanUUID)
            put("wanIP", wanIP)
            if (ipAddressType != null) {
                if (ipAddressType == IPAddressType.BOTH) {
                    put("v4Enabled", true)
                    put("v6Enabled", true)
                } else if (ipAddressType == IPAddressType.IP4) {
                    put("v4Enabled", true)
                    put("v6Enabled", false)
                } else if (ipAddressType == IPAddressType.IP6) {
                    put("v4Enabled", false)
                    put("v6Enabled", true)
                }
            }
        }
    }
}
