/*
 * Groups blocked flow history by second-level domain into summary rows, each with a summed count
 * and a merged item list. Each bucket goes through mergeFlows, which folds non-DNS-block flows
 * sharing a destination and device into one flow.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWFlowDetailHistory

data class BlockedFlowTopDestination(val destName: String, val count: Long, val items: List<FWFlowDetailHistory>) {

    companion object {
        /**
         * Rows follow the order in which each domain first appears in the input, and nothing is
         * sorted here.
         */
        fun getTopDestinations(items: List<FWFlowDetailHistory>): MutableList<BlockedFlowTopDestination> {
            val result = mutableListOf<BlockedFlowTopDestination>()

            val groupedDests = mutableMapOf<String, MutableList<FWFlowDetailHistory>>()
            items.forEach { item ->
                val key = item.secondLevelDomain
                groupedDests.getOrPut(key) { mutableListOf() }.add(item)
            }

            groupedDests.forEach {
                var destItems = it.value
                // The count is summed before merging, so it covers every item in the bucket; for
                // example, counts of 2 and 3 give 5.
                val count = destItems.sumOf { it.count }
                destItems = mergeFlows(destItems)
                result.add(BlockedFlowTopDestination(it.key, count, destItems))
            }

            return result
        }

        private fun mergeFlows(flows: List<FWFlowDetailHistory>): MutableList<FWFlowDetailHistory> {
            val result = mutableListOf<FWFlowDetailHistory>()

            val extraFlows = flows.filter { !it.isDnsBlock }
            val groupedFlows = mutableMapOf<String, MutableList<FWFlowDetailHistory>>()
            extraFlows.forEach {
                val key = it.destName + it.device
                groupedFlows.getOrPut(key) { mutableListOf() }.add(it)
            }

            groupedFlows.forEach {
                val flows = it.value
                val firstFlow= flows.first()
                // Each group's first flow is changed in place, and its subFlows are replaced by
                // the whole group, including itself.
                firstFlow.subFlows.clear()
                firstFlow.subFlows.addAll(flows)
                result.add(firstFlow)
            }

            // DNS-block flows are added without merging, after the merged ones.
            result.addAll(flows.filter { it.isDnsBlock })

            return result
        }
    }

}
