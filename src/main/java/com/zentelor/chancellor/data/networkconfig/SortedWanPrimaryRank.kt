/*
 * Sort key that ranks the primary WAN first: 0 for primary, otherwise 1.
 */
package com.zentelor.chancellor.data.networkconfig

internal object SortedWanPrimaryRank: (FWWanNetwork) -> Comparable<*> {

    override fun invoke(it: FWWanNetwork): Comparable<*> {
        return if (it.isPrimaryWan) 0 else 1
    }

}
