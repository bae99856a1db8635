/*
 * Holds a VPN client policy's on flag and profile id, with JSON conversion. setDeviceProfile sets
 * both from one profile, so a null profile means off with an empty id.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWPolicyVPNClient: IJSONObject {

    var state = false
    var profileId = ""

    fun setDeviceProfile(profile: VPNClientProfile?) {
        profileId = profile?.id ?: ""
        state = profile != null
    }

    override fun fromJSON(jsonObject: JSONObject) {
        state = jsonObject.optBoolean("state")
        profileId = jsonObject.optString("profileId")
    }

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("state", state)
        // An empty id is left out of the JSON, and fromJSON reads a missing one back as empty.
        if (profileId.isNotEmpty()) {
            jsonObject.put("profileId", profileId)
        }

        return jsonObject
    }
}
