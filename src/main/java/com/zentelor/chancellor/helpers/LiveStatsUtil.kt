/*
 * Builds the list of WAN targets for a live throughput graph and works out the graph's Y-axis
 * ceiling. getWANTargetList supplies the targets that calculateMaxY uses to filter stats entries.
 * calculateMaxY appends each result's peak to a rolling window of at most 30 values and adds 10%
 * headroom to the window's maximum. The caller owns that window and must pass the same
 * cachedValues list on every call for smoothing to work.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

import kotlin.math.max

object LiveStatsUtil {

    fun getWANTargetList(box: FWBox): MutableList<LiveStatsTargetItem> {
        val list = mutableListOf<LiveStatsTargetItem>()

        if (box.hasFeature("multiple_network_interfaces")) {
            val list2 = box.networkConfig?.wanInterfaces?.map {
                // The !! means any WAN interface without a uuid throws here.
                LiveStatsTargetItem(it.name2, it.intf.keyName, it.intf.uuid!!)
            } ?: listOf()

            list.addAll(list2)
        } else {
            list.add(LiveStatsTargetItem("", "eth0", "00000000-0000-0000-0000-000000000000"))
        }

        return list
    }

    fun calculateMaxY(result: FWResult, cachedValues: MutableList<Long>, targetList: List<LiveStatsTargetItem>): Float {
        // keep a small lower bound so the graph never collapses to zero height
        var minimumMaxY = 5L
        val throughputJArray = result.dataJSON?.optJSONArray("intfStats") ?: result.dataJSON?.optJSONArray("throughput")

        throughputJArray?.let {
            for (j in 0 until it.length()) {
                val jsonObject = it.getJSONObject(j)
                val name = jsonObject.optString("name")
                val target = jsonObject.optString("target")

                // An entry counts when its name matches a target key, or when it carries a
                // non-empty target that matches a target id.
                if (targetList.any { t -> t.key == name || (target.isNotEmpty() && t.target == target) }) {
                    val tx = jsonObject.optLong("tx")
                    val rx = jsonObject.optLong("rx")

                    minimumMaxY = max(minimumMaxY, max(tx, rx))
                }
            }

            // The window only grows when the result has a stats array, so a result without one
            // leaves the history unchanged.
            cachedValues.add(minimumMaxY)

            if (cachedValues.size > 30) {
                cachedValues.removeAt(0)
            }
        }

        val maxY = cachedValues.maxOrNull()?.toFloat() ?: 5f

        // Example: a window of [5, 800, 1200] gives 1200 + 120 = 1320.
        return maxY + maxY * 0.1f
    }
}
