package com.zentelor.chancellor.data.networkconfig

/**
 * IPv6 settings of one interface. A LAN uses interfaceType (a static prefix, or a prefix delegated
 * from the WAN named by delegateFrom); a WAN uses connectionType (static, or DHCPv6 with optional
 * pdSize, numOfPDs and iana). pds, ipv6Subnets and gateway are what the box reports in use.
 */
class FWIPV6Pack {
    var ipv6 = ""
    var prefixLength = 0
    var gateway = ""
    var connectionType = IPV6ConnectionType.dhcp
    var interfaceType = IPV6InterfaceType.prefixDelegation
    var delegateFrom = ""
    var pdSize: Int? = null
    var numOfPDs: Int? = null
    var iana = true
    var prefixDelegationSize = 0
    val pds = mutableListOf<String>()
    val ipv6Subnets = mutableListOf<String>()

    /**
     * "address/prefix", or the bare address while no prefix length is set.
     */
    val addressWithPrefix: String
        get() = if (ipv6.isNotEmpty() && prefixLength > 0) "$ipv6/$prefixLength" else ipv6

    /**
     * The "ipv6" list of the interface config: one CIDR, or none without an address.
     */
    val ipv6Address: List<String>
        get() = if (ipv6.isEmpty()) listOf() else listOf(addressWithPrefix)

    /**
     * "2001:db8::1/64" gives address "2001:db8::1" and prefix length 64.
     */
    fun loadFromCidr(cidr: String) {
        val parts = cidr.trim().split("/")
        ipv6 = parts[0]
        prefixLength = parts.getOrNull(1)?.toIntOrNull() ?: 0
    }

    /**
     * Static settings need an address and a prefix length of 1 to 128, and a static WAN also a
     * gateway; DHCPv6 and delegated prefixes need nothing typed in.
     */
    fun hasFieldsNotComplete(metaType: String?): Boolean {
        val isStatic = if (metaType == FWNetwork.TYPE_WAN) {
            connectionType == IPV6ConnectionType.static
        } else {
            interfaceType == IPV6InterfaceType.static
        }
        if (!isStatic) return false
        if (ipv6.isEmpty() || prefixLength !in 1..128) return true
        return metaType == FWNetwork.TYPE_WAN && gateway.isEmpty()
    }

    fun copyFrom(other: FWIPV6Pack) {
        ipv6 = other.ipv6
        prefixLength = other.prefixLength
        gateway = other.gateway
        connectionType = other.connectionType
        interfaceType = other.interfaceType
        delegateFrom = other.delegateFrom
        pdSize = other.pdSize
        numOfPDs = other.numOfPDs
        iana = other.iana
        prefixDelegationSize = other.prefixDelegationSize
        pds.clear()
        pds.addAll(other.pds)
        ipv6Subnets.clear()
        ipv6Subnets.addAll(other.ipv6Subnets)
    }
}
