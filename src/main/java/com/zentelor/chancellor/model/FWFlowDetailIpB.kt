/*
 * Parses like its parent, then sets ltype to "audit" and type to "ip".
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

/**
 * Destination IP flow block item
 */
class FWFlowDetailIpB : FWFlowDetailHistory() {
    override fun parseFromJson(jsonObject: JSONObject?) {
        super.parseFromJson(jsonObject)
        ltype = "audit"
        type = "ip"
    }
}
