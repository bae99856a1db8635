/*
 * Reads and writes a QoS on/off state and qdisc name as JSON; a null object leaves both fields
 * unchanged, and a missing qdisc falls back to fq_codel.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWPolicyQos: IFWData {
    var state = false
    var qdisc = "fq_codel"

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }

        state = jsonObject.optBoolean("state")
        qdisc = jsonObject.optString("qdisc", "fq_codel")
    }

    fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("state", state)
        jsonObject.put("qdisc", qdisc)

        return jsonObject
    }
}
