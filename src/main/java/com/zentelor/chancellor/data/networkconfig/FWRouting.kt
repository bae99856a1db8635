/*
 * Applies a routing mode from JSON to a list of WAN networks, where type decides whether each
 * FWWanNetwork gets a primary flag or a routing weight. Default marks only the first WAN primary.
 * Primary-standby marks the WAN whose interface keyName equals viaIntf and reads failback.
 * Load-balance assigns weights from nextHops, and any other type string changes nothing.
 */
package com.zentelor.chancellor.data.networkconfig

import org.json.JSONArray
import org.json.JSONObject

class FWRouting(var type: String = ROUTING_TYPE_DEFAULT, var autoFailback: Boolean = true) {
    companion object {
        const val ROUTING_TYPE_DEFAULT = "default"
        const val ROUTING_TYPE_LOAD_BALANCE = "load_balance"
        const val ROUTING_TYPE_PRIMARY_STANDBY = "primary_standby"
    }
    fun parseFromJson(jsonObject: JSONObject, wans: List<FWWanNetwork>) {
        when (this.type) {
            ROUTING_TYPE_DEFAULT -> {
                // Only the first WAN is set to primary; the flags on the others are left
                // untouched, and an empty list does nothing.
                wans.getOrNull(0)?.apply {
                    isPrimaryWan = true
                }
            }
            ROUTING_TYPE_PRIMARY_STANDBY -> {
                wans.forEach {
                    // Every WAN is overwritten, so a viaIntf that matches no keyName leaves none
                    // of them primary.
                    it.isPrimaryWan = (jsonObject.optString("viaIntf") == it.intf.keyName)
                }
                autoFailback = jsonObject.optBoolean("failback", true)
            }
            ROUTING_TYPE_LOAD_BALANCE -> {
                val nextHops: JSONArray? = jsonObject.optJSONArray("nextHops")
                val hops = mutableListOf<NextHop>()
                nextHops?.also {
                    for (i in 0 until it.length()) {
                        val hop = nextHops.optJSONObject(i)
                        hops.add(NextHop(hop.optString("viaIntf"), hop.optInt("weight", 50)))
                    }
                }
                wans.forEach {
                    // A WAN without a matching hop gets 50. With hops [{wan1, 70}] and WANs wan1
                    // and wan2, the weights become 70 and 50.
                    it.routingWeight = hops.firstOrNull { hop -> it.intf.keyName == hop.viaIntf }?.weight ?: 50
                }
            }
        }
    }
}
