/*
 * Whether new devices get a tag and which tag number, parsed from and written to JSON.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWPolicyNewDeviceTag : IFWData {
    var state: Boolean = false
    var tag: Int = 0

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        this.state = jsonObject.optBoolean("state")
        this.tag = jsonObject.optInt("tag")
    }

    fun toJSON(): JSONObject {
        return JSONObject().apply {
            // A tag of 0 cannot stay enabled: this sets the object's own state field to false, not
            // only the output, before it is written.
            if (state && tag == 0) {
                state = false
            }

            put("state", state)
            put("tag", tag)
        }
    }
}
