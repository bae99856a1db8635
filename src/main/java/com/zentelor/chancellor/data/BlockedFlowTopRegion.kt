/*
 * Groups blocked-flow items by country, one entry per non-empty country, with the summed count and
 * that country's items, in the order each country first appears.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWFlowDetailIpB

data class BlockedFlowTopRegion(val country:String, val count: Long, val items: List<FWFlowDetailIpB>) {
    companion object {
        fun getTops(items: List<FWFlowDetailIpB>): MutableList<BlockedFlowTopRegion> {
            val results = mutableListOf<BlockedFlowTopRegion>()


            // An empty input, or one where every country is empty, yields an empty list.
            val validItems = items.filter { it.country.isNotEmpty() }
            val toGroup = validItems.groupBy({it.country}){it}

            toGroup.forEach {
                // For example, two items for one country with counts 3 and 5 give that entry a
                // count of 8.
                val count = it.value.sumOf {f ->
                    f.count
                }
                results.add(
                    BlockedFlowTopRegion(
                        it.key,
                        count,
                        it.value
                    )
                )
            }


            return results
        }
    }
}
