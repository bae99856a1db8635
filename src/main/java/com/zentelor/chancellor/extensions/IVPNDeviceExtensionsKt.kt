/*
 * Labels a VPN device as Site to Site or Remote Access for display.
 */
package com.zentelor.chancellor.extensions

import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.IVPNDevice
import com.zentelor.chancellor.model.VPNServerProfile

fun IVPNDevice.getVPNTypeDisplay(): String {
    return when(this) {
        is VPNServerProfile -> "Site to Site".takeIf { this.subtype == "s2s" } ?: "Remote Access"
        is FWPolicyWireguardPeer -> {
            // A WireGuard peer with more than one allowed IP counts as site to site. One or none
            // counts as remote access.
            if (this.allowedIPs.size > 1) {
                "Site to Site"
            } else {
                "Remote Access"
            }
        }
        else -> "Remote Access"
    }
}
