package com.zentelor.chancellor.common

/**
 * WireGuard peer change event
 */
class WireGuardPeerCreatedEvent(val gid: String)
