/*
 * A network predicate that returns true only when the interface is an FWNetworkWireGuard whose
 * autonomous value equals true.
 */
package com.zentelor.chancellor.dialogs.pairing.progress

import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard

internal object IsAutonomousWireGuardNetwork :
        (FWNetwork) -> Boolean {
    override fun invoke(it: FWNetwork): Boolean =
        it.intf is FWNetworkWireGuard && (it.intf as FWNetworkWireGuard).autonomous == true
}
