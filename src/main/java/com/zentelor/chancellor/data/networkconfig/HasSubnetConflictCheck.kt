/*
 * Predicate bound to one network that reports whether its subnet conflicts with each candidate's
 * checkNetwork, using isSubnetConflict.
 */
package com.zentelor.chancellor.data.networkconfig

internal class HasSubnetConflictCheck(private val network: FWNetwork): (FWNetworkConfig.CheckConflictNetwork) -> Boolean {
    override fun invoke(it: FWNetworkConfig.CheckConflictNetwork): Boolean {
        return network.isSubnetConflict(it.checkNetwork)
    }
}
