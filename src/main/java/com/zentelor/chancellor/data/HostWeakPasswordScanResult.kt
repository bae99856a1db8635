/*
 * Parses one host's weak-password scan: the host, a timestamp and the findings in the result
 * array, each parsed by its item class.
 */
package com.zentelor.chancellor.data

import org.json.JSONObject

class HostWeakPasswordScanResult {
    var ts = 0L
    var host = ""
    var items: List<HostWeakPasswordScanResultItem> = listOf()

    fun fromJSON(jsonObject: JSONObject) {
        host = jsonObject.optString("host")
        ts = jsonObject.optLong("ts")

        // Without a result array, items keep their previous value; with one, they are replaced by
        // a fresh list.
        jsonObject.optJSONArray("result")?.let { jsonArray ->
            val resultItems = mutableListOf<HostWeakPasswordScanResultItem>()
            for (i in 0 until jsonArray.length()) {
                val anomalyJSON = jsonArray.optJSONObject(i)
                val item = HostWeakPasswordScanResultItem()
                item.fromJSON(anomalyJSON)
                resultItems.add(item)
            }
            items = resultItems

        }
    }
}
