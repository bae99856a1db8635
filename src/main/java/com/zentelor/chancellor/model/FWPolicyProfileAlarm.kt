/*
 * Alarm settings for a profile: an on/off state, a default sensitivity level string and a raw
 * alarm JSON object that is read and written as is.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.enums.AlarmSensitivityLevel

import org.json.JSONObject

class FWPolicyProfileAlarm : IJSONObject {
    var state: Boolean = true
    var default: String = AlarmSensitivityLevel.Moderate.value
    var alarm: JSONObject = JSONObject()

    override fun fromJSON(jsonObject: JSONObject) {
        // A missing state reads as false, unlike the field's initial true; a missing default falls
        // back to the Moderate value.
        this.state = jsonObject.optBoolean("state")
        this.default = jsonObject.optString("default", AlarmSensitivityLevel.Moderate.value)
        this.alarm = jsonObject.optJSONObject("alarm") ?: JSONObject()
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("state", state)
            put("default", default)
            put("alarm", alarm)
        }
    }
}
