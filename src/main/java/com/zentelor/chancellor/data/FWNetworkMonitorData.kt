/*
 * Parses network monitor samples grouped by an outer key and then by a per-sample timestamp key,
 * and turns them into hourly groups. getAllItems selects the last day's items for a WAN.
 * getCurrentItems and getChartCurrentItems bucket them by hour through
 * addFWGroupedFWNetworkMonitorDataItems. Each bucket keeps the highest mean and the highest loss
 * rate.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.extensions.getDoubleList
import com.zentelor.chancellor.helpers.TextUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject
import java.util.Calendar

data class FWNetworkMonitorData(val map: MutableMap<String, List<FWNetworkMonitorDataItem>> = mutableMapOf()) :
    IJSONObject {

    override fun fromJSON(jsonObject: JSONObject) {
        jsonObject.keys().forEach { key ->
            val jsonDataMap = jsonObject.getJSONObject(key)
            val items = mutableListOf<FWNetworkMonitorDataItem>()
            jsonDataMap.keys().forEach { k ->
                val jsonData = jsonDataMap.getJSONObject(k)
                val stat = FWNetworkMonitorDataItemStat()
                stat.fromJSON(jsonData)

                // The inner key must be a numeric timestamp, or toLong throws
                // NumberFormatException; a missing "data" array gives an empty list.
                items.add(FWNetworkMonitorDataItem(k.toLong(), jsonData.optJSONArray("data")?.let {
                    it.getDoubleList()
                } ?: arrayListOf(),
                    stat,
                    jsonData))
            }
            map[key] = items
        }
    }

    override fun toJSON(): JSONObject = JSONObject()
    fun getAllItems(box: FWBox, wan: FWWanNetwork?): List<FWNetworkMonitorDataItem> {
        val items = mutableListOf<FWNetworkMonitorDataItem>()
        // The cutoff is in seconds, 86400 before now, and is applied to the collected items at the
        // return.
        val olderThan1Day: Double = System.currentTimeMillis() / 1000.0 - 60 * 60 * 24
        val networkConfig = box.networkConfig
        // With several WANs, keys ending in the WAN's key match. The primary WAN also takes keys
        // whose last ':' segment is not a UUID, so "a:b" counts toward the primary WAN.
        if (wan != null && networkConfig != null && networkConfig.hasMultipleWans()) {
            val primaryWan = networkConfig.primaryWanInterface
            map.entries.forEach { m ->
                if (m.key.endsWith(wan.key)) {
                    items.addAll(m.value)
                } else if (wan.key == primaryWan?.key) {
                    val k = m.key.split(":").lastOrNull() ?: ""
                    if (!TextUtil.isUUID(k)) {
                        items.addAll(m.value)
                    }
                }
            }
        } else {
            // With no WAN given or a single WAN, every entry is included.
            map.entries.forEach { m ->
                items.addAll(m.value)
            }
        }
        return items.filter { it.ts >= olderThan1Day }
    }

    fun getCurrentItems(items: List<FWNetworkMonitorDataItem>): List<FWGroupedFWNetworkMonitorDataItems> {
        val result = mutableListOf<FWGroupedFWNetworkMonitorDataItems>()
        if (items.isNotEmpty()) {
            val cal = Calendar.getInstance()
            cal[Calendar.MINUTE] = 0
            cal[Calendar.SECOND] = 0
            // Starting at the current hour and going back 23 hours gives a 24-slot window that
            // includes the current hour.
            cal.add(Calendar.HOUR, -23)

            // Buckets begin at the earliest item's aggTs, clamped to the window start; items match
            // only when aggTs lands exactly on a bucket step.
            var aggTs = items.minBy { it.ts }.aggTs

            if (aggTs < cal.timeInMillis / 1000) { //last 24 hours
                aggTs = cal.timeInMillis / 1000
            }
            val now = System.currentTimeMillis() / 1000.0
            // If the window starts at 10:00 yesterday and it is now 09:30, this yields 24 buckets.
            while (aggTs < now) {
                addFWGroupedFWNetworkMonitorDataItems(aggTs, result, items)
                aggTs += 60 * 60
            }
        }
        return result.sortedByDescending { it.ts }
    }

    fun getChartCurrentItems(items: List<FWNetworkMonitorDataItem>): List<FWGroupedFWNetworkMonitorDataItems> {
        val now = Calendar.getInstance()
        now[Calendar.MINUTE] = 0
        now[Calendar.SECOND] = 0
        var ts = now.timeInMillis / 1000.0
        val result = mutableListOf<FWGroupedFWNetworkMonitorDataItems>()

        for (i in 0 until 24) {
            // Milliseconds are not zeroed, so ts keeps a fraction: 12:00:00.345 gives x.345, and
            // toLong drops it. This gives 24 buckets, newest first, without looking at the data
            // range.
            addFWGroupedFWNetworkMonitorDataItems((ts - i * 60 * 60).toLong(), result, items)
        }
        return result
    }

    private fun addFWGroupedFWNetworkMonitorDataItems(aggTs: Long, list: MutableList<FWGroupedFWNetworkMonitorDataItems>, items: List<FWNetworkMonitorDataItem>) {
        val itemsWithTs = items.filter {
            it.aggTs == aggTs
        }
        // An empty bucket gets a mean of 0.0 and a loss rate of -1.0; entries of -1.0 are left out
        // of the loss maximum.
        list.add(
            FWGroupedFWNetworkMonitorDataItems(aggTs.toDouble(),
            itemsWithTs.map { it.stat.mean }.maxOrNull() ?: 0.0,
            itemsWithTs.filter { it.stat.lossRate != -1.0 }.map { it.stat.lossRate }.maxOrNull()
                ?: -1.0,
            itemsWithTs
        ))
    }
}
