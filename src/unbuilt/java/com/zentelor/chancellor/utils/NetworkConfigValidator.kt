/*
 * Lists the ethernet port conflicts a network would have in a test configuration, adding bond LAG
 * data from the current configuration.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.data.PortConflictResult
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig

object NetworkConfigValidator {
    fun portConflicts(network: FWNetwork, testConfig: FWNetworkConfig): List<PortConflictResult> =
        network.ethernetPorts.flatMap { port ->
            testConfig.hasEthernetPortConflict(network, port).map {
                PortConflictResult(FWEthernetPortWrap(port), it)
            }
        }.also {
            // Enrichment runs before deduplication. Deduplication keeps the first result per LAG
            // name, or per port name where no bond is set.
            FWEthernetPort.enrichPortConflictWithBondLags(it, FWNetworkConfig.currentConfig.bondLagsWithName)
        }.distinctBy { it.port.bond?.lagName ?: it.port.port.name }
}
