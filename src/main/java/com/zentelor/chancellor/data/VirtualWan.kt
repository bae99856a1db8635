/*
 * Holds one member WAN of a virtual WAN group. It is parsed from JSON, where missing keys default
 * to empty or zero, and written back with only the field its group type uses.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class VirtualWan: IJSONObject {
    var profileId = ""
    var seq = 0
    var weight = 0

    override fun fromJSON(jsonObject: JSONObject) {
        this.profileId = jsonObject.optString("profileId")
        this.seq = jsonObject.optInt("seq")
        this.weight = jsonObject.optInt("weight")
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
    }

    /**
     * For "single" or any other type, only profileId is written; seq is added for primary_standby
     * and weight for load_balance.
     */
    fun toJSON(type: String): JSONObject {
        val json = JSONObject()
        json.put("profileId", this.profileId)
        when (type) {
            "primary_standby" -> {
                json.put("seq", this.seq)
            }
            "load_balance" -> {
                json.put("weight", this.weight)
            }
        }
        return json
    }
}
