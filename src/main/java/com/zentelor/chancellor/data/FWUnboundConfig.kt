/*
 * Holds a VPN client setting for JSON storage. The outer object nests VPNClient's JSON under the
 * vpnClient key, and VPNClient holds an on/off state and a profile id.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONException
import org.json.JSONObject

class FWUnboundConfig : IJSONObject {
    var vpnClient: VPNClient = VPNClient()

    override fun toJSON(): JSONObject {
        val json = JSONObject()

        json.put("vpnClient", vpnClient.toJSON())

        return json
    }

    override fun fromJSON(jsonObject: JSONObject) {
        // If vpnClient is absent or not an object, the current values are kept rather than reset.
        jsonObject.optJSONObject("vpnClient")?.let {
            vpnClient.fromJSON(it)
        }
    }

    class VPNClient : IJSONObject {
        var state = false
        var profileId = ""

        override fun fromJSON(jsonObject: JSONObject) {
            state = jsonObject.optBoolean("state")

            profileId = jsonObject.optString("profileId")
        }

        @Throws(JSONException::class)
        override fun toJSON(): JSONObject {
            val json = JSONObject()

            json.put("state", state)
            // profileId is written only for an enabled client with a non-empty id. A disabled
            // client therefore reads back with profileId empty, since optString returns an empty
            // string for the missing key.
            if (state && profileId.isNotEmpty()) {
                json.put("profileId", profileId)
            }

            return json
        }
    }
}
