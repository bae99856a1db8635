/*
 * Wraps a single "origin" flag in JSON form, with duplicate() giving an independent copy.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class FWPolicyAppQos : IJSONObject {

    var origin = false

    override fun fromJSON(jsonObject: JSONObject) {
        // A missing "origin" reads as false.
        origin = jsonObject.optBoolean("origin")
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("origin", origin)
        }
    }

    fun duplicate() : FWPolicyAppQos {
        return FWPolicyAppQos().also {
            it.origin = origin
        }
    }

}
