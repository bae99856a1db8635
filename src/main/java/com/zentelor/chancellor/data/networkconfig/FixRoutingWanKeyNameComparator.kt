/*
 * Orders WAN networks ascending by interface keyName; both arguments must be non-null.
 */
package com.zentelor.chancellor.data.networkconfig

internal class FixRoutingWanKeyNameComparator: Comparator<FWWanNetwork> {
    override fun compare(p0: FWWanNetwork?, p1: FWWanNetwork?): Int {
        return compareValues(p0!!.intf.keyName, p1!!.intf.keyName)
    }
}
