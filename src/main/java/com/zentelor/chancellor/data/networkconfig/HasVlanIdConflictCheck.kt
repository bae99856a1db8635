/*
 * Predicate bound to one network and a config that reports a VLAN ID conflict with each
 * candidate's checkNetwork; isVLanIDConflict receives the config.
 */
package com.zentelor.chancellor.data.networkconfig

internal class HasVlanIdConflictCheck constructor(private val network: FWNetwork, private val config: FWNetworkConfig): (FWNetworkConfig.CheckConflictNetwork) -> Boolean {
    override fun invoke(it: FWNetworkConfig.CheckConflictNetwork): Boolean {
        return network.isVLanIDConflict(config, it.checkNetwork)
    }
}
