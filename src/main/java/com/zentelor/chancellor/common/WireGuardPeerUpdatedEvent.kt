/*
 * Immutable event pairing a gid with the updated IWireguardPeer object.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.IWireguardPeer

class WireGuardPeerUpdatedEvent(val gid: String, val peer: IWireguardPeer)
