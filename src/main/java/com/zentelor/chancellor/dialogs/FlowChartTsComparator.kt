/*
 * Orders flow detail history entries by descending ts, because the arguments are compared in
 * reverse; equal timestamps give 0.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.model.FWFlowDetailHistory
import kotlin.comparisons.compareValues

internal class FlowChartTsComparator : Comparator<FWFlowDetailHistory> {
    override fun compare(p0: FWFlowDetailHistory, p1: FWFlowDetailHistory): Int {
        val thisTs = p0.ts
        val thatTs = p1.ts

        return compareValues(thatTs, thisTs)
    }
}
