/*
 * Orders triple-play networks ascending by interface keyName; both arguments must be non-null, or
 * the !! throws.
 */
package com.zentelor.chancellor.data.networkconfig

import kotlin.comparisons.compareValues

internal class BuildBridgesIntfKeyNameComparator: Comparator<FWNetworkTriplePlay> {
    override fun compare(p0: FWNetworkTriplePlay?, p1: FWNetworkTriplePlay?): Int {
        return compareValues(p0!!.intf.keyName, p1!!.intf.keyName)
    }
}
