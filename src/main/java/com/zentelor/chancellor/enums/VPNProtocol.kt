/*
 * Lists VPN client protocols and gives three strings for each: a lowercase name, a display label
 * and the key under which its client profiles are stored. Each mapping is a when expression whose
 * else branch yields the OpenVPN string.
 */
package com.zentelor.chancellor.enums

enum class VPNProtocol {
    OpenVPN,
    WireGuard,
    AnyConnect,
    Zerotier,
    Trojan,
    Ipsec,
    TS,
    Nebula,
    Hysteria,
    Clash;

    /**
     * AnyConnect maps to "ssl" rather than its own name; the else branch is reached only by
     * OpenVPN.
     */
    fun getName(): String = when (this) {
            WireGuard -> "wireguard"
            AnyConnect -> "ssl"
            Zerotier -> "zerotier"
            Trojan -> "trojan"
            Clash -> "clash"
            Ipsec -> "ipsec"
            Nebula -> "nebula"
            TS -> "ts"
            Hysteria -> "hysteria"
            else -> "openvpn"
        }

    /**
     * Labels keep the protocol's usual capitalization, unlike the lowercase names from getName.
     */
    val text: String
        get() = when (this) {
            WireGuard -> "WireGuard"
            AnyConnect -> "AnyConnect"
            Zerotier -> "Zerotier"
            Trojan -> "Trojan"
            Clash -> "Clash"
            TS -> "TS"
            Nebula -> "Nebula"
            Hysteria -> "Hysteria"
            else -> "OpenVPN"
        }

    /**
     * Most keys are the name plus "vpnClientProfiles"; OpenVPN uses "ovpn", WireGuard "wg",
     * Zerotier "zt", and Hysteria capitalizes "Vpn".
     */
    val clientProfilesKey: String
        get() = when (this) {
            WireGuard -> "wgvpnClientProfiles"
            AnyConnect -> "sslvpnClientProfiles"
            Zerotier -> "ztvpnClientProfiles"
            Trojan -> "trojanvpnClientProfiles"
            Clash -> "clashvpnClientProfiles"
            Ipsec -> "ipsecvpnClientProfiles"
            TS -> "tsvpnClientProfiles"
            Nebula -> "nebulavpnClientProfiles"
            Hysteria -> "hysteriaVpnClientProfiles"
            else -> "ovpnClientProfiles"
        }
}
