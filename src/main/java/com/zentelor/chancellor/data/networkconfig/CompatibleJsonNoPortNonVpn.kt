/*
 * True when the network's interface is not an FWNetworkVPN and has no Ethernet ports.
 */
package com.zentelor.chancellor.data.networkconfig

internal object CompatibleJsonNoPortNonVpn: (FWNetwork) -> Boolean {

    override fun invoke(network: FWNetwork): Boolean {
        return network.intf !is FWNetworkVPN && network.intf.ethernetPorts.isEmpty()
    }
}
