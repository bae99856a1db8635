/*
 * Builds a new FWPolicyWireguardPeer on each call, the same as FWPolicyWireguardPeerFactory does.
 */
package com.zentelor.chancellor.model

internal object FWPolicyWireguardPeerSecondFactory : () -> FWPolicyWireguardPeer {
    override fun invoke(): FWPolicyWireguardPeer = FWPolicyWireguardPeer()
}
