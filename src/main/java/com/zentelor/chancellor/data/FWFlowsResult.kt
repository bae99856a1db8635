/*
 * Wraps one page of flow history items together with the raw item count and the timestamp of the
 * last item.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowDetailHistory

data class FWFlowsResult(val items: List<FWFlowDetailHistory>, val realCount: Int, var lastItemTs: Long) {
    // whether there is possibly more items
    fun hasMore(box: FWBox) = realCount >= box.flowsCountPerPage
}
