/*
 * Runs the caller's lambda on a fresh JSONObject and wraps the result as a "policy" set command
 * via FWBoxApi.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.model.FWCommand

import org.json.JSONObject

object FWBoxPolicyApi {
    fun buildSetPolicyCommand(block: JSONObject.() -> Unit): FWCommand {
        val value = JSONObject().apply {
            block()
        }
        return FWBoxApi.buildSetCommand("policy", value)
    }
}
