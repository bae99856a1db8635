/*
 * Callable that sets the peer's name back to the captured old name when invoked.
 */
package com.zentelor.chancellor.dialogs

import com.zentelor.chancellor.model.IWireguardPeer

class RestorePeerName(val peer: IWireguardPeer, val oldName: String): () -> Unit {
    override fun invoke() {
        peer.name = oldName
    }
}
