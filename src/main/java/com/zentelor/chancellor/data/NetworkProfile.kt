/*
 * Holds one network's interface, addresses, DNS lists, gateways, subnets, state flags and a
 * FWPolicy2, all read from JSON by fromJSON. Each call to fromJSON replaces every var field.
 * policy is a single fixed instance that parseFromJson updates in place.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.model.FWPolicy2
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class NetworkProfile : IJSONObject {
    var uuid: String = ""
    var intf: String = ""
    var type: String = ""
    var dns: List<String> = listOf()
    var origDns: List<String> = listOf()
    var pds: List<String> = listOf()
    var essid: String = ""
    var gateway: String = ""
    var gateway6: String = ""
    var ipv4: String = ""
    var ipv4Subnet: String = ""
    var ipv6Subnets: List<String> = listOf()
    /**
     * Because policy is a val, the same FWPolicy2 object lasts across repeated fromJSON calls, and
     * from here only parseFromJson changes it.
     */
    val policy: FWPolicy2 = FWPolicy2()
    var ready: Boolean = false
    var active: Boolean = false
    var monitoring: Boolean = false

    override fun fromJSON(jsonObject: JSONObject){
        // For a missing key, org.json's optString gives "" and optBoolean gives false, so absent
        // fields reset rather than keep old values.
        this.uuid = jsonObject.optString("uuid")
        this.ready = jsonObject.optBoolean("ready")
        this.active = jsonObject.optBoolean("active")
        this.type = jsonObject.optString("type")
        this.monitoring = jsonObject.optBoolean("monitoring")
        this.essid = jsonObject.optString("essid")
        this.intf = jsonObject.optString("intf")
        this.dns = jsonObject.getStringList("dns")
        this.origDns = jsonObject.getStringList("origDns")
        this.gateway = jsonObject.optString2("gateway")
        this.gateway6 = jsonObject.optString2("gateway6")
        this.ipv4 = jsonObject.optString2("ipv4")
        this.ipv4Subnet = jsonObject.optString2("ipv4Subnet")
        this.ipv6Subnets = jsonObject.getStringList("ipv6Subnets")
        // optJSONObject returns null when "policy" is missing or isn't an object, so parseFromJson
        // can receive null.
        this.policy.parseFromJson(jsonObject.optJSONObject("policy"))
        this.pds = jsonObject.getStringList("pds")
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }
}
