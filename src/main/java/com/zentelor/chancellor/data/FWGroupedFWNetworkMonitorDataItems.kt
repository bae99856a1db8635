/*
 * Groups network monitor items under one timestamp, together with their max value and max loss
 * rate.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

data class FWGroupedFWNetworkMonitorDataItems(var ts: Double, var max: Double, var maxLossRate: Double, val items: List<FWNetworkMonitorDataItem>) {
    fun hasLossRate(): Boolean {
        return items.any { it.stat.lossRate != -1.0 }
    }

    fun hasLatency(): Boolean {
        return items.any { it.stat.mean != 0.0 }
    }

    /**
     * Rebuilds JSON keyed by each item's ts as a string, inserting items in ascending ts order.
     */
    val raw: JSONObject get() {
        val json = JSONObject()
        items.sortedBy { it.ts }.forEach {
            json.put(it.ts.toString(), it.raw)
        }

        return json
    }
}
