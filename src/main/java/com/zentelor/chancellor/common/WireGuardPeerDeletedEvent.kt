/*
 * Immutable event holding gid and key strings for a deleted peer.
 */
package com.zentelor.chancellor.common

class WireGuardPeerDeletedEvent(val gid: String, val key: String)
