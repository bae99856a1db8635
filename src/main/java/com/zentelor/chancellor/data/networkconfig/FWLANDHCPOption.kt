package com.zentelor.chancellor.data.networkconfig

/**
 * One extra DHCP option a LAN's DHCP server hands out; code is the option number kept as a
 * string. A forced option is sent even when the client did not ask for it.
 */
class FWLANDHCPOption(var code: String, var value: String, var force: Boolean = false)
