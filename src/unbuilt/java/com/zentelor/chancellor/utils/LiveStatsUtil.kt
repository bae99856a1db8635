/*
 * Builds the list of WAN interfaces to chart and computes a chart's upper Y bound from live
 * throughput samples. calculateMaxY filters samples by the targets from getWANTargetList, and the
 * caller's cachedValues list keeps recent peaks between calls.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

object LiveStatsUtil {

    fun getWANTargetList(box : FWBox): List<LiveStatsTargetItem> {
        val targetList = ArrayList<LiveStatsTargetItem>()
        // With the feature, primary WANs sort first, then by interface key name; a missing network
        // config or WAN list yields an empty list.
        if (box.hasFeature("multiple_network_interfaces")) {
            targetList.addAll(
                box.networkConfig?.wanInterfaces?.sortedWith(compareBy({ if (it.isPrimaryWan) 0 else 1 }, { it.intf.keyName }))?.map {
                    LiveStatsTargetItem(it.name, it.intf.keyName, it.intf.uuid)
                } ?: arrayListOf()
            )
        } else {
            targetList.add(LiveStatsTargetItem("", "eth0", "00000000-0000-0000-0000-000000000000"))
        }

        return targetList
    }

    fun calculateMaxY(result: FWResult, cachedValues: MutableList<Long>, targetList: List<LiveStatsTargetItem>) : Float {
        // Samples come from "intfStats", falling back to "throughput"; with neither, the cache is
        // left unchanged and only the stored peaks decide.
        val speeds = result.dataJSON?.optJSONArray("intfStats") ?: result.dataJSON?.optJSONArray("throughput")
        if (speeds != null ) {
            var max: Long = 5
            for (i in 0 until speeds.length()) {
                val obj = speeds.getJSONObject(i)
                val name = obj.optString("name")
                val target = obj.optString("target")
                var found = false
                // An entry counts if its name equals a target key, or if its non-empty target
                // value equals a target's target.
                targetList.forEach { targetItem ->
                    if (targetItem.key == name ||
                            (target.isNotEmpty() && (targetItem.target == target)))
                        found = true
                }
                if (found) {
                    // only count in target interfaces
                    max = max.coerceAtLeast(obj.optLong("tx").coerceAtLeast(obj.optLong("rx")))
                }
            }

            cachedValues.add(max)
            // Keeps only the 30 latest peaks, dropping the oldest first, so the bound falls once a
            // high peak ages out.
            if (cachedValues.size > 30) cachedValues.removeAt(0)
        }
        val finalValue = cachedValues.maxOrNull()?.toFloat() ?: 5f

        // Adds 10% headroom: a cached peak of 200 gives 220f, and an empty cache gives 5.5f.
        return finalValue + finalValue * 0.1f
    }
}
