/*
 * Holds an SSL VPN client profile as strings and converts it to and from a JSONObject. fromJSON
 * overwrites fields from matching keys, and optString turns any missing key into an empty string.
 * toJSON writes server, user, password and protocol every time, but adds the other keys only when
 * they are set.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class VPNClientProfileSSL : IJSONObject {
    var server = ""
    var user = ""
    var password = ""
    var protocol = ""
    var authgroup = ""
    var mfaSeed = ""
    var type = ""
    var servercert = ""

    override fun fromJSON(jsonObject: JSONObject) {
        server = jsonObject.optString("server")
        user = jsonObject.optString("user")
        password = jsonObject.optString("password")
        protocol = jsonObject.optString("protocol")
        authgroup = jsonObject.optString("authgroup")
        mfaSeed = jsonObject.optString("mfaSeed")
        servercert = jsonObject.optString("servercert")
    }

    override fun toJSON(): JSONObject {
        val json = JSONObject()

        json.put("server", server)
        json.put("user", user)
        json.put("password", password)

        // Empty optional fields are left out rather than written as "", and fromJSON reads a
        // missing key back as "", so they round-trip unchanged.
        if(mfaSeed.isNotEmpty()) {
            json.put("mfaSeed", mfaSeed)
        }

        json.put("protocol", protocol)

        if(authgroup.isNotEmpty()) {
            json.put("authgroup", authgroup)
        }

        if(servercert.isNotEmpty()) {
            json.put("servercert", servercert)
        }

        return json
    }
}
