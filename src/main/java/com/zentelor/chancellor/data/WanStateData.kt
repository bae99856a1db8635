/*
 * Holds the addresses, DNS servers and gateways of a WAN state object; WanConnectivityWan creates
 * one only when parsing its nested state layout.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class WanStateData: IJSONObject {
    var ip4: String = ""
    var ip6: List<String> = listOf()
    var dns: List<String> = listOf()
    var origDns: List<String> = listOf()
    var gateway: String = ""
    var gateway6: String = ""

    override fun toJSON(): JSONObject {
        return JSONObject()
    }

    /**
     * Every field is reassigned on each call, so nothing from an earlier parse remains.
     */
    override fun fromJSON(jsonObject: JSONObject) {
        dns = jsonObject.getStringList("dns")
        origDns = jsonObject.getStringList("origDns")
        ip6 = jsonObject.getStringList("ip6")
        ip4 = jsonObject.optString2("ip4")
        gateway = jsonObject.optString2("gateway")
        gateway6 = jsonObject.optString2("gateway6")
    }
}
