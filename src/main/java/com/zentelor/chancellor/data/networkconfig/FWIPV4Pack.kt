/*
 * Holds one IPv4 configuration: address, mask, gateway, two DNS entries, WAN-supplied DNS servers,
 * and extra addresses. Its subnet properties are computed through NetworkUtil on every read.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.NetworkUtil

data class FWIPV4Pack(
    var ipv4: String = "",
    var mask: String = "",
    var gateway: String = "",
    var dns1: String = "",
    var dns2: String = "",
    var dnsFromWAN: List<String>? = null,
    val additionalIPs: MutableList<String> = mutableListOf()
) {
    val ipWithSubnet: String get() = NetworkUtil.getSubnetDisplay(ipv4, mask)

    /**
     * firstIPWithSubnet depends on ipWithSubnet through this value, so all three recompute from
     * ipv4 and mask on every read.
     */
    val firstIP: String
        get() = NetworkUtil.getFirstIP(ipWithSubnet)

    val firstIPWithSubnet: String
        get() = NetworkUtil.getSubnetDisplay(firstIP, mask)

    /**
     * Lists only the DNS entries set by hand, skipping empty ones, with no WAN fallback.
     */
    val dnsServers: List<String>
        get() {
            val ips = ArrayList<String>()
            if (dns1.isNotEmpty()) {
                ips.add(dns1)
            }
            if (dns2.isNotEmpty()) {
                ips.add(dns2)
            }
            return ips
        }

    // Unset DNS entries fall back to the servers provided by the WAN
    val finalDnsServers: List<String>
        get() {
            val ips = ArrayList<String>()
            var ip = dns1
            // The fallback is positional: dns1 may only come from the first WAN server and dns2
            // only from the second. For example, dns1 "" with WAN ["a","b"] and dns2 "x" yields
            // ["a","x"].
            if (ip.isEmpty()) {
                ip = dnsFromWAN?.let { if (it.isNotEmpty()) it[0] else "" } ?: ""
            }
            if (ip.isNotEmpty()) {
                ips.add(ip)
            }
            ip = dns2
            if (ip.isEmpty()) {
                ip = dnsFromWAN?.let { if (it.size > 1) it[1] else "" } ?: ""
            }
            if (ip.isNotEmpty()) {
                ips.add(ip)
            }
            return ips
        }

    fun copyFrom(other: FWIPV4Pack) {
        ipv4 = other.ipv4
        mask = other.mask
        gateway = other.gateway
        dns1 = other.dns1
        dns2 = other.dns2
        // The WAN list reference is shared with other, while additionalIPs keeps its own list and
        // only takes a copy of the contents.
        dnsFromWAN = other.dnsFromWAN
        additionalIPs.apply {
            clear()
            addAll(other.additionalIPs)
        }
    }
}
