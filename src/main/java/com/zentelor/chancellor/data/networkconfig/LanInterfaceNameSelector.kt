/*
 * Sort key selector that returns a network's name.
 */
package com.zentelor.chancellor.data.networkconfig

internal object LanInterfaceNameSelector: (FWNetwork) -> Comparable<*> {
    override fun invoke(network: FWNetwork): Comparable<*> {
        return network.name
    }
}
