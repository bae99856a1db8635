/*
 * Collects the ethernet port conflicts a network would have against a test config, reduced to one
 * entry per port or bond LAG.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.data.PortConflictResult
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig

object NetworkConfigValidator {

    /**
     * Each port of the network is checked against testConfig, and each conflict found becomes its
     * own PortConflictResult.
     */
    fun portConflicts(
        network: FWNetwork,
        testConfig: FWNetworkConfig
    ): List<PortConflictResult> = network.ethernetPorts.flatMap { port ->
        testConfig.hasEthernetPortConflict(network, port).map { PortConflictResult(FWEthernetPortWrap(port), it) }
    }.also {
        // Enrichment must come before distinctBy, which reads bond. For example, two conflicting
        // ports in LAG "lag0" collapse to their first result.
        FWEthernetPort.enrichPortConflictWithBondLags(it, FWNetworkConfig.currentConfig.bondLagsWithName)
    }.distinctBy {
        (it.port.bond?.lagName ?: it.port.port.name)
    }


}
