/*
 * Orders primary WANs before other WANs; every element is cast to FWWanNetwork, so other types
 * throw ClassCastException.
 */
package com.zentelor.chancellor.data.networkconfig

class PrimaryWanFirstComparator<T>: Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val rank1 = if ((o1 as FWWanNetwork).isPrimaryWan) 0 else 1
        val rank2 = if ((o2 as FWWanNetwork).isPrimaryWan) 0 else 1
        return rank1.compareTo(rank2)
    }
}
