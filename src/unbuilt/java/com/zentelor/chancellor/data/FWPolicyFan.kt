/*
 * Holds a fan mode and a raw speed, converts them to and from JSON, and shows the speed as a
 * rounded percentage. Missing JSON keys give auto and 0.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONException
import org.json.JSONObject
import kotlin.math.roundToInt

class FWPolicyFan : IJSONObject {
    var mode: String = "auto"
    var speed: Int = 0

    // speed ranges 0..255
    fun getFanSpeedPercent(): String {
        // Example: speed 128 gives 128 / 255 * 100 = 50.2, shown as 50%.
        return if (speed > 0)
            "${(speed / 255.0 * 100.0).roundToInt()}%"
        else
            "0%"
    }

    @Throws(JSONException::class)
    override fun toJSON(): JSONObject {
        val jmcData = JSONObject()
        jmcData.put("mode", this.mode)
        jmcData.put("speed", this.speed)

        return jmcData
    }

    override fun fromJSON(jsonObject: JSONObject) {
        this.mode = jsonObject.optString("mode", "auto")
        this.speed = jsonObject.optInt("speed")
    }
}
