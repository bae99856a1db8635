/*
 * Sort key selector that returns a WAN network's updatedTime.
 */
package com.zentelor.chancellor.data.networkconfig

internal object SortedWanUpdatedTime: (FWWanNetwork) -> Comparable<*> {

    override fun invoke(it: FWWanNetwork): Comparable<*> {
        return it.updatedTime
    }
}
