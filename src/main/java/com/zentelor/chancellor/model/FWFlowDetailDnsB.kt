/*
 * Parses a record with the inherited parser, then always sets ltype to audit and type to dns.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWFlowDetailDnsB : FWFlowDetailHistory() {
    override fun parseFromJson(jsonObject: JSONObject?) {
        super.parseFromJson(jsonObject)
        ltype = "audit"
        type = "dns"
    }
}
