/*
 * True when the interface is an FWNetworkWireGuard, or when the network is a WAN that is not the
 * primary WAN.
 */
package com.zentelor.chancellor.data.networkconfig

internal object CompatibleJsonWireGuardOrSecondaryWan: (FWNetwork) -> Boolean {

    override fun invoke(network: FWNetwork): Boolean {
        return network.intf is FWNetworkWireGuard || (network is FWWanNetwork && !network.isPrimaryWan)
    }
}
