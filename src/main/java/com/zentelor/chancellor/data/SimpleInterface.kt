/*
 * Holds one interface's IPv4 and IPv6 addresses, gateways and DNS servers, filled from a JSON
 * object by fromJSON.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class SimpleInterface : IJSONObject {
    var ip4: String = ""
    var gateway: String = ""
    var ip6: List<String> = listOf()
    var gateway6: String = ""
    var dns: List<String> = listOf()

    /**
     * String fields fall back to empty when their key is absent; the two list fields go through
     * getStringList.
     */
    override fun fromJSON(jsonObject: JSONObject) {
        dns = jsonObject.getStringList("dns")
        ip6 = jsonObject.getStringList("ip6")
        ip4 = jsonObject.optString("ip4")
        gateway = jsonObject.optString("gateway")
        gateway6 = jsonObject.optString("gateway6")
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }
}
