/*
 * Holds a VPN client sub-policy: an on/off state, the protocol type name and a profile id. The
 * profile id is stored in a nested object keyed by that type name.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.enums.VPNProtocol
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class FWBoxPolicySubVPNClient: IJSONObject {
    var state = false
    var type = VPNProtocol.OpenVPN.name
    var profileId = ""

    override fun fromJSON(jsonObject: JSONObject) {
        state = jsonObject.optBoolean("state")
        // A missing or empty type falls back to the OpenVPN name, and the profile id is then read
        // only from the object named after the resulting type.
        type = jsonObject.optString("type")
        if (type.isEmpty()) type = VPNProtocol.OpenVPN.name

        val obj = jsonObject.optJSONObject(type)
        profileId = obj?.optString("profileId") ?: ""
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("state", state)
            put("type", type)

            // An empty profile id omits the nested object, which fromJSON reads back as an empty
            // string.
            if (profileId.isNotEmpty()) {
                put(type, JSONObject().apply {
                    put("profileId", profileId)
                })
            }
        }
    }
}
