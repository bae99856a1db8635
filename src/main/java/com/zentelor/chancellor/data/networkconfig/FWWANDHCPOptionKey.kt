/*
 * Holds a fixed list of DHCP option entries, each pairing a numeric code string with an option
 * name and a display label, shared through the companion list.
 */
package com.zentelor.chancellor.data.networkconfig

data class FWWANDHCPOptionKey(val code: String, val name: String, val text: String) {
    companion object {
        val items = arrayListOf(
                FWWANDHCPOptionKey("12", "host-name", "Hostname"),
                FWWANDHCPOptionKey("43", "vendor-encapsulated-options", "Vendor Specific"),
                FWWANDHCPOptionKey("51", "dhcp-lease-time", "Lease Time"),
                FWWANDHCPOptionKey("60", "vendor-class-identifier", "Vendor Class Identifier"),
                FWWANDHCPOptionKey("61", "dhcp-client-identifier", "Client Identifier")
        )
    }
}
