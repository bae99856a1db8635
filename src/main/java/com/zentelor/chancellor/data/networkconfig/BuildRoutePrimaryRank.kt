/*
 * Sort key that puts the primary WAN first: 0 when isPrimaryWan is true, otherwise 1.
 */
package com.zentelor.chancellor.data.networkconfig

internal object BuildRoutePrimaryRank: (FWWanNetwork) -> Comparable<Int> {
    override fun invoke(network: FWWanNetwork): Comparable<Int> {
        return if (network.isPrimaryWan) 0 else 1
    }

}
