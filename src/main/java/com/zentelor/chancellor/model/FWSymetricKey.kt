/*
 * Parses a symmetric-key record from JSON into public fields; parseFromJson leaves plainKey
 * untouched.
 */
package com.zentelor.chancellor.model

import com.orhanobut.logger.Logger
import org.json.JSONException
import org.json.JSONObject

class FWSymetricKey : IFWData {
    var gid: String? = null
    var expires: Long = 0

    var effective: Long = 0

    var createdAt: String? = null
    var key: String = ""
    var rkey: String = ""
    var name: String? = null
    var eid: String? = null
    var inb: String? = null
    var plainKey: String? = null

    override fun parseFromJson(jsonObject: JSONObject?) {
        // Fields are assigned in order, so a missing required key throws JSONException, which is
        // logged, and every later field keeps its previous value; key and rkey use optString and
        // fall back to "".
        try {
            gid = jsonObject!!.getString("gid")
            expires = jsonObject.getLong("expires")
            effective = jsonObject.getLong("effective")
            createdAt = jsonObject.getString("createdAt")
            key = jsonObject.optString("key")
            rkey = jsonObject.optString("rkey")
            name = jsonObject.getString("name")
            eid = jsonObject.getString("eid")
            inb = jsonObject.getString("inb")
        } catch (e: JSONException) {
            Logger.d("FWSymmetricKey decrypted exception" + e.message)
            e.printStackTrace()
        }
    }
}
