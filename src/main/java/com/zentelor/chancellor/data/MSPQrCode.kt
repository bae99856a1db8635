/*
 * Fills seat, region, token, server and version fields from a JSON object through fromJSON, and
 * keeps that object in raw. Until fromJSON runs, every field holds its empty or zero default.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

class MSPQrCode : IJSONObject {
    var seatType: String = ""
    var seatName: String = ""
    var region: String = ""
    var alias: String = ""
    var token: String = ""
    var expire: Long = 0
    var type: String = ""
    var server: String = ""
    var seatLeft: Int = 0
    var version: String = ""
    var msp = JSONObject()
    var raw: JSONObject? = null

    override fun fromJSON(jsonObject: JSONObject) {
        // This stores a reference to the passed object, not a copy.
        raw = jsonObject

        seatType = jsonObject.optString2("seatType")
        seatName = jsonObject.optString2("seatName")
        region = jsonObject.optString2("region")
        alias = jsonObject.optString2("alias")
        token = jsonObject.optString2("token")
        // optLong yields 0 when "expire" is missing or can't be read as a number, and optInt does
        // the same for "seatLeft".
        expire = jsonObject.optLong("expire")
        type = jsonObject.optString2("type")
        server = jsonObject.optString2("server")
        seatLeft = jsonObject.optInt("seatLeft")
        // Negative counts are clamped, so -3 becomes 0 and seatLeft is never below zero after
        // parsing.
        if (seatLeft < 0) {
            seatLeft = 0
        }
        version = jsonObject.optString2("version")
    }

    override fun toJSON(): JSONObject {
        TODO("Not yet implemented")
    }
}
