/*
 * Reads one scan task: its timestamps, state, pending hosts and per-host results, with the results
 * kept in array order.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

class WeakPasswordScanResultTask {
    var ts: Long = 0
    var ets: Long = 0
    var state: String = ""
    var results = listOf<HostWeakPasswordScanResult>()
    var pendingHosts = setOf<String>()

    fun fromJSON(json: JSONObject) {
        this.ts = json.optLong("ts")
        this.ets = json.optLong("ets")
        this.state = json.optString("state")
        val pendingHostsJSON = json.optJSONObject("pendingHosts")
        // Pending hosts are the keys of this object and their values are unused; if the object is
        // missing, the previous set stays.
        if (pendingHostsJSON != null) {
            this.pendingHosts = pendingHostsJSON.keys().asSequence().toSet()
        }

        val array = json.optJSONArray("results")
        // Without a results array the previous list is kept.
        if (array != null) {
            val items = mutableListOf<HostWeakPasswordScanResult>()
            for (i in 0 until array.length()) {
                val item = HostWeakPasswordScanResult()
                val itemJSON = array.optJSONObject(i)
                item.fromJSON(itemJSON)
                items.add(item)
            }
            this.results = items
        }
    }
}
