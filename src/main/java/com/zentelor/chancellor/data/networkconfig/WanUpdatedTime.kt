/*
 * Sort key selector that returns a WAN network's updatedTime.
 */
package com.zentelor.chancellor.data.networkconfig

internal object WanUpdatedTime: (FWWanNetwork) -> Comparable<*> {

    override fun invoke(network: FWWanNetwork): Comparable<*> {
        return network.updatedTime
    }
}
