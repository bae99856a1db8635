/*
 * Holds chart data for one time window: totals, upload and download points, and timestamp-keyed
 * counts under conn, ipB, dnsB and dns. parseFromJson fills all of it from one JSON object. The
 * derived totals and the ByHour sums then read those stored values.
 */
package com.zentelor.chancellor.model

import org.json.JSONArray
import org.json.JSONObject

class FWFlowChartData : IFWData {
    var totalUpload: Double = 0.0
    var totalDownload: Double = 0.0
    var total: Double = 0.0
    var totalConn: Long = 0
    var totalIpB: Long = 0
    var totalDns: Long = 0
    var totalDnsB: Long = 0

    /**
     * Counts connections plus both kinds of block but not totalDns. With totalConn 10, totalIpB 3
     * and totalDnsB 2, this gives 15 and totalBlocked gives 5.
     */
    val totalFlows: Long get() {
        return totalConn + totalIpB + totalDnsB
    }

    val totalBlocked: Long get() {
        return totalIpB + totalDnsB
    }

    /**
     * A key absent from a map counts as 0, so with conn 4 and only ipB 1 at that key the result is
     * 5.
     */
    fun totalFlowsByHour(ts: Long): Long {
        return (conn[ts] ?: 0L) + (ipB[ts] ?: 0L) + (dnsB[ts] ?: 0L)
    }

    fun totalBlockedByHour(ts: Long): Long {
        return (ipB[ts] ?: 0L) + (dnsB[ts] ?: 0L)
    }

    val upload: MutableList<FWFlowSummaryDataItem> = mutableListOf()
    val download: MutableList<FWFlowSummaryDataItem> = mutableListOf()
    val conn: MutableMap<Long, Long> = mutableMapOf()
    val ipB: MutableMap<Long, Long> = mutableMapOf()
    val dnsB: MutableMap<Long, Long> = mutableMapOf()
    val dns: MutableMap<Long, Long> = mutableMapOf()

    /**
     * Reads an array of [key, count] pairs into map. Entries that are not arrays or have fewer
     * than two elements are skipped, and a repeated key keeps the last count.
     */
    private fun parseFlowCountItems(
        jsonObject: JSONObject,
        map: MutableMap<Long, Long>,
        key: String
    ) {
        jsonObject.optJSONArray(key)?.let { items ->
            val size = items.length()
            for (i in 0 until size) {
                items.optJSONArray(i)?.let { item ->
                    if (item.length() > 1) {
                        map[item.optLong(0)] = item.optLong(1)
                    }
                }
            }
        }
    }

    override fun parseFromJson(jsonObject: JSONObject?) {
        upload.clear()
        download.clear()
        if (jsonObject == null) return

        jsonObject.optJSONArray("upload")?.let {
            val size = it.length()
            for (i in 0 until size) {
                val item = it.optJSONArray(i)
                upload.add(getItem(item))
            }
        }
        jsonObject.optJSONArray("download")?.let {
            val size = it.length()
            for (i in 0 until size) {
                val item = it.optJSONArray(i)
                download.add(getItem(item))
            }
        }
        // optDouble gives NaN for a missing key, so total becomes NaN when either the upload or
        // download total is absent. The optLong counts fall back to 0.
        totalUpload = jsonObject.optDouble("totalUpload")
        totalDownload = jsonObject.optDouble("totalDownload")
        totalConn = jsonObject.optLong("totalConn")
        totalIpB = jsonObject.optLong("totalIpB")
        totalDns = jsonObject.optLong("totalDns")
        totalDnsB = jsonObject.optLong("totalDnsB")
        total = totalDownload + totalUpload

        parseFlowCountItems(jsonObject, conn, "conn")
        parseFlowCountItems(jsonObject, ipB, "ipB")
        parseFlowCountItems(jsonObject, dnsB, "dnsB")
        parseFlowCountItems(jsonObject, dns, "dns")

        // Points are sorted ascending by ts so the chart reads in time order.
        if (upload.size > 1) {
            upload.sortBy { it.ts }
        }
        if (download.size > 1) {
            download.sortBy { it.ts }
        }
    }

    private fun getItem(record: JSONArray): FWFlowSummaryDataItem {
        val item = FWFlowSummaryDataItem()
        item.ts = record.optString(0)
        item.size = record.optDouble(1)
        return item
    }


}
