/*
 * Orders Ethernet ports by descending ordinal, because the arguments are swapped in compareValues;
 * for example, ordinal 3 sorts before ordinal 1.
 */
package com.zentelor.chancellor.data.networkconfig

import kotlin.comparisons.compareValues

internal class NeedReduceLanBridgePortDescendingComparator: Comparator<FWEthernetPort> {
    override fun compare(p0: FWEthernetPort?, p1: FWEthernetPort?): Int {
        return compareValues(p1!!.ordinal, p0!!.ordinal)
    }

}
