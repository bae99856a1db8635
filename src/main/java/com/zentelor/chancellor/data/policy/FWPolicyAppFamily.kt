/*
 * Holds a family-filter policy as an on/off state, a mode and a map of category flags, and
 * converts it to and from JSON under "state", "mode" and "setting". A new instance starts with all
 * five listed categories true. fromJSON instead takes whatever stored map is present and then
 * fills any listed category it lacks with false. Neither JSON method writes or reads activeProtect
 * or adBlock.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.data.RuleTargetType
import com.zentelor.chancellor.extensions.toBooleanMap
import com.zentelor.chancellor.extensions.toJSON
import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

class FWPolicyAppFamily : IJSONObject {

    companion object {
        val categories = arrayListOf(
            RuleTargetType.TARGET_PORN.value,
            RuleTargetType.TARGET_GAMBLE.value,
            RuleTargetType.TARGET_VPN.value,
            "doh",
            "apple_privacy_relay"
        )

        // default settings of Family App.
        val defaultSettings = mapOf(
            RuleTargetType.TARGET_PORN.value to true,
            RuleTargetType.TARGET_GAMBLE.value to true,
            RuleTargetType.TARGET_VPN.value to true,
            "doh" to true,
            "apple_privacy_relay" to true
        )
    }

    var state: Boolean = false
    var mode = FamilyMode.NATIVE
    /**
     * A mutable copy, so edits here never change the shared defaultSettings map.
     */
    var settings = defaultSettings.toMutableMap()

    var activeProtect: Boolean? = null
    var adBlock: Boolean? = null

    override fun toJSON(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("state", state)
        jsonObject.put("mode", mode.value)
        jsonObject.put("setting", settings.toJSON())
        return jsonObject
    }

    override fun fromJSON(jsonObject: JSONObject) {
        // optBoolean gives false when "state" is missing.
        state = jsonObject.optBoolean("state")
        // A missing or unknown "mode" string matches no FamilyMode value and falls back to NATIVE.
        mode = FamilyMode.values().find { it.value == jsonObject.optString("mode") } ?: FamilyMode.NATIVE

        // With no "setting" object, settings keeps its current contents; stored keys outside
        // categories are kept as they are.
        jsonObject.optJSONObject("setting")?.toBooleanMap()?.let {
            settings = it.toMutableMap()
        }
        // Categories missing from the stored settings default to false
        val newKeys = categories - settings.keys.toSet()
        // Example: a stored setting holding only "doh" true yields "doh" true and the other four
        // categories false.
        newKeys.forEach { key ->
            settings[key] = false
        }
    }
}
