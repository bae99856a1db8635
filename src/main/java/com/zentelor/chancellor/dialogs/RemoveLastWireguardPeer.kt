/*
 * Callable that removes the final peer each time it runs; an empty list throws.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.data.networkconfig.FWNetworkWireGuard

class RemoveLastWireguardPeer(val wireguard: FWNetworkWireGuard): () -> Unit {
    override fun invoke() {
        wireguard.peers.removeLast()
    }
}
