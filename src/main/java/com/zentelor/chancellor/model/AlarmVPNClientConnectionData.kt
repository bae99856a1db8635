/*
 * Reads a VPN client connection alarm from JSON. It takes the peer address and key from the
 * WireGuard or the OpenVPN fields according to the VPN type, plus the destination IP and its
 * country and city.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class AlarmVPNClientConnectionData : IFWData {

    var vpnType: String = ""
    var vpnPeerIPv4: String = ""
    var key: String = ""
    var realIP: String = ""
    var countryCode: String = ""
    var city: String = ""

    override fun parseFromJson(jsonObject: JSONObject?) {
        // A missing type defaults to "ovpn", so only "wg" selects the WireGuard branch.
        vpnType = jsonObject!!.optString("p.vpnType", "ovpn")
        if (vpnType == "wg") {
            // The WireGuard peer IP may carry a prefix length such as "/32", and only the part
            // before the first slash is kept.
            vpnPeerIPv4 = jsonObject.optString("p.dest.wg.peerIP4").split("/")[0]
            key = jsonObject.optString("p.dest.wg.peer")
        } else {
            vpnPeerIPv4 = jsonObject.optString("p.dest.ovpn.peerIP4")
            key = jsonObject.optString("p.dest.ovpn.profile")
        }
        countryCode = jsonObject.optString("e.dest.ip.country")
        realIP = jsonObject.optString("p.dest.ip")
        city = jsonObject.optString("e.dest.ip.city")
    }

    /**
     * True only when the peer or profile key read above equals this exact name.
     */
    fun isFromRemoteVPN(): Boolean {
        return key == "fishboneVPN1"
    }

    fun isFromWireGuardPeer(): Boolean {
        return vpnType == "wg"
    }

    val vpnNetworkName: String
        get() = if (isFromWireGuardPeer()) {
            "WireGuard"
        } else {
            "OpenVPN"
        }
}
