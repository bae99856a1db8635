/*
 * Groups flow detail items by second-level domain and totals their bytes per group. Results keep
 * the order in which each domain first appears, since mutableMapOf preserves insertion order; no
 * sorting by count happens here.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWFlowDetailDownloadUpload

data class FlowTopDestination (
    val destName: String,
    val count: Long,
    val items: List<FWFlowDetailDownloadUpload>
) {
    companion object {
        fun getTopDestinations(items: List<FWFlowDetailDownloadUpload>): List<FlowTopDestination> {
            val results = mutableListOf<FlowTopDestination>()
            val topDestinations = mutableMapOf<String, MutableList<FWFlowDetailDownloadUpload>>()

            for (i in items) {
                val destinationKey = i.secondLevelDomain

                if (topDestinations[destinationKey] == null)
                    topDestinations[destinationKey] = mutableListOf()

                topDestinations[destinationKey]?.add(i)
            }

            for (entry in topDestinations) {
                val key = entry.key
                val sortedItems = entry.value
                // count is the byte total for the group. For example, items a.com 100, b.com 50
                // and a.com 20 give a.com 120 with two items, followed by b.com 50.
                val count = sortedItems.sumOf { it.totalBytes }

                results.add(FlowTopDestination(key, count, sortedItems))
            }

            return results
        }
    }
}
