/*
 * Sorts recent-error wrappers by the tms of their inner errorEvent, in descending order, because
 * the arguments to compareValues are swapped.
 */
package com.zentelor.chancellor.model

internal class RecentErrorEventComparator : java.util.Comparator<FWBoxEvents.FWBoxRecentErrorEvent>{
    // Newest error event first
    override fun compare(entry1: FWBoxEvents.FWBoxRecentErrorEvent, entry2: FWBoxEvents.FWBoxRecentErrorEvent): Int {
        return compareValues(entry2.errorEvent.tms, entry1.errorEvent.tms)
    }
}
