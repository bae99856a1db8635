/*
 * Sort key selector that returns a WAN network's updatedTime.
 */
package com.zentelor.chancellor.data.networkconfig

internal object SortedWanUpdatedTimeSecond: (FWWanNetwork) -> Comparable<*> {

    override fun invoke(it: FWWanNetwork): Comparable<*> {
        return it.updatedTime
    }
}
