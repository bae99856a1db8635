/*
 * Carries the reported state of one member of a virtual WAN group, read and written under the same
 * five JSON keys. Absent keys read as false, zero or empty.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class VirtualWanState: IJSONObject {
    var active = false
    var enabled = false
    var ready = false
    var weight = 0
    var profileId = ""

    override fun fromJSON(jsonObject: JSONObject) {
        this.profileId = jsonObject.optString("profileId")
        this.weight = jsonObject.optInt("weight")
        this.ready = jsonObject.optBoolean("ready")
        // VirtualWanGroup.isOn looks only at active, not at ready or enabled.
        this.active = jsonObject.optBoolean("active")
        this.enabled = jsonObject.optBoolean("enabled")

    }

    override fun toJSON(): JSONObject {
        val json = JSONObject()
        json.put("profileId", this.profileId)
        json.put("weight", this.weight)
        json.put("ready", this.ready)
        json.put("active", this.active)
        json.put("enabled", this.enabled)
        return json
    }
}
