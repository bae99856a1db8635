/*
 * Holds the ad-block fast mode and one user mode, and converts them to and from JSON. toCommand
 * wraps that JSON as "adblock_ext" in a set-policy command built by FWBoxPolicyApi.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.api.FWBoxPolicyApi
import org.json.JSONObject

class FWAdBlockExt: IJSONObject {
    var fastMode = true
    var mode = AdblockMode.DEFAULT

    override fun fromJSON(jsonObject: JSONObject) {
        fastMode = jsonObject.optBoolean("fastmode", true)
        jsonObject.optJSONObject("userconfig")?.let {
            // DEFAULT is checked first, so it wins if both keys are "on". If neither is "on", mode
            // keeps its prior value.
            if(it.optString(AdblockMode.DEFAULT.value) == "on") {
                mode = AdblockMode.DEFAULT
            } else if(it.optString(AdblockMode.STRICT.value) == "on") {
                mode = AdblockMode.STRICT
            }
        }
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            put("fastmode", fastMode)
            put("userconfig", JSONObject().apply {
                // Only the selected mode is written, as "on".
                put(mode.value, "on")
            })
        }
    }

    fun duplicate(): FWAdBlockExt {
        return FWAdBlockExt().also {
            it.fastMode = fastMode
            it.mode = mode
        }
    }

    fun toCommand(): FWCommand {
        return FWBoxPolicyApi.buildSetPolicyCommand {
            put("adblock_ext", this@FWAdBlockExt.toJSON())
        }
    }
}
