/*
 * Immutable event carrying only the gid string for a WireGuard reset.
 */
package com.zentelor.chancellor.common

class WireGuardResetEvent(val gid: String)
