/*
 * Orders networks so that non-triple-play ones (key 0, which includes null) come before
 * FWNetworkTriplePlay ones (key 1).
 */
package com.zentelor.chancellor.data.networkconfig

internal class CheckNetworksTriplePlayComparator: Comparator<FWNetwork> {
    override fun compare(p0: FWNetwork?, p1: FWNetwork?): Int {
        return compareValues(if (p0 is FWNetworkTriplePlay) 1 else 0, if (p1 is FWNetworkTriplePlay) 1 else 0)
    }
}
