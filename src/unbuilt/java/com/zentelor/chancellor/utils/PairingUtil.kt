/*
 * Adds a default bridge LAN to the current configuration for a triple-play WAN. It does so only
 * when every existing LAN interface is a VPN, and an empty list also passes. On the "purple" model
 * the LAN gets eth1. Otherwise it gets every port not used by the WAN or by its enabled phone and
 * TV bridges.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWNetworkVPN

object PairingUtil {
    fun createLANForTriplePlay(network: FWNetworkTriplePlay) {
        val config = FWNetworkConfig.currentConfig

        if (!config.lanInterfaces.all { it.intf is FWNetworkVPN }) {
            return
        }

        val defaultBridgeLan = FWNetwork.createDefaultBridgeLan()

        if (config.boxModel == "purple") {
            defaultBridgeLan.addEthernetPort(FWEthernetPort.eth1)
        } else {
            // The set gathers the excluded ports for the membership check below. A port that
            // appears in several lists is stored once.
            val excludedPorts = HashSet<FWEthernetPort>().also { set ->
                set.addAll(network.ethernetPorts)
                if (network.enableIpPhone) {
                    set.addAll(network.ipPhoneBridge.ethernetPorts)
                }
                if (network.enableIpTV) {
                    set.addAll(network.ipTVBridge.ethernetPorts)
                }
            }

            config.ethernetPorts.forEach {
                if (!excludedPorts.contains(it)) {
                    defaultBridgeLan.addEthernetPort(it)
                }
            }
        }

        config.addNetwork(defaultBridgeLan)
    }
}
