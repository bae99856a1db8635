/*
 * Stores a fan mode string and a raw speed on a 0–255 scale, exposing the speed as a rounded
 * percentage string and converting both to and from JSON.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.model.IJSONObject

import kotlin.math.roundToInt

import org.json.JSONObject

class FWPolicyFan : IJSONObject {

    var speed: Int = 0

    var mode = "auto"

    val fanSpeedPercent: String get() {
        if (speed > 0) {
            // Example: speed 128 gives 128/255*100 = 50.2, rounded to "50%"; 255 gives "100%";
            // zero or negative gives "0%".
            return ((speed.toDouble() / 255) * 100).roundToInt().toString() + "%"
        }
        return "0%"
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("mode", mode)
            put("speed", speed)
        }
    }

    override fun fromJSON(jsonObject: JSONObject) {
        // Missing keys fall back to "auto" and speed 0.
        mode = jsonObject.optString("mode", "auto")
        speed = jsonObject.optInt("speed")
    }

}
