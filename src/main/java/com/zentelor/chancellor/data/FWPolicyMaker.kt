/*
 * Builds a fixed firewall policy as a JSON object. Each private helper writes one key into the
 * object passed in, and firewallPolicy applies them in turn to a fresh object, so every call
 * returns a new object with the same five keys.
 */
package com.zentelor.chancellor.data

import org.json.JSONException
import org.json.JSONObject

object FWPolicyMaker {
    @Throws(JSONException::class)
    fun firewallPolicy(): JSONObject {
        val jmcPolicy = JSONObject()

        markAsBlock(jmcPolicy)
        setPurpose(jmcPolicy, "firewall")
        setType(jmcPolicy, "mac")
        setTarget(jmcPolicy, "TAG")
        markAsInboundOnly(jmcPolicy)

        // Result: action block, purpose firewall, type mac, target TAG, direction inbound.
        return jmcPolicy
    }

    @Throws(JSONException::class)
    private fun markAsInboundOnly(jmcPolicy: JSONObject) {
        jmcPolicy.put("direction", "inbound")
    }

    @Throws(JSONException::class)
    private fun markAsBlock(jmcPolicy: JSONObject) {
        jmcPolicy.put("action", "block")
    }

    @Throws(JSONException::class)
    private fun setTarget(jmcData: JSONObject, tag: String) {
        jmcData.put("target", tag)
    }

    @Throws(JSONException::class)
    private fun setType(jmcData: JSONObject, type: String) {
        jmcData.put("type", type)
    }

    @Throws(JSONException::class)
    private fun setPurpose(jmcData: JSONObject, type: String) {
        jmcData.put("purpose", type)
    }
}
