/*
 * Maps a Wireguard peer to its name2 value as a CharSequence.
 */
package com.zentelor.chancellor.model

internal object ApplyToWireguardPeerName : ((FWPolicyWireguardPeer) -> CharSequence) {
    override fun invoke(it: FWPolicyWireguardPeer): CharSequence {
        return it.name2
    }
}
