/*
 * Sort key selector that returns a network's updatedTime.
 */
package com.zentelor.chancellor.data.networkconfig

internal object LanInterfaceUpdatedTimeSelector: (FWNetwork) -> Comparable<*> {
    override fun invoke(network: FWNetwork): Comparable<*> {
        return network.updatedTime
    }
}
