/*
 * Sorts FWBoxEvent values by tms in descending order by passing the second event's tms to
 * compareValues first.
 */
package com.zentelor.chancellor.model

internal class NicSpeedEventComparator : java.util.Comparator<FWBoxEvents.FWBoxEvent>{
    // Newest event first
    override fun compare(entry1: FWBoxEvents.FWBoxEvent, entry2: FWBoxEvents.FWBoxEvent): Int {
        return compareValues(entry2.tms, entry1.tms)
    }
}
