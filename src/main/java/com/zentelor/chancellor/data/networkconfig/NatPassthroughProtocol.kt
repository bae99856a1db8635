/*
 * Holds a single mutable on/off flag for a NAT passthrough protocol.
 */
package com.zentelor.chancellor.data.networkconfig

data class NatPassthroughProtocol(var enable: Boolean)
