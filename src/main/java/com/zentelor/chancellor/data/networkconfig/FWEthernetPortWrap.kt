/*
 * Pairs an Ethernet port with a VLAN id that defaults to -1, and carries two mutable bridge
 * references, bond and possibleBond, alongside it.
 */
package com.zentelor.chancellor.data.networkconfig

data class FWEthernetPortWrap(
    val port: FWEthernetPort,
    var vlanId: Int = -1
) {
    var bond: FWNetworkBridge? = null
    var possibleBond: FWNetworkBridge? = null

    override fun equals(other: Any?): Boolean {
        if (other !is FWEthernetPortWrap) return false
        // Equality needs the very same port object, by reference and not by port equality, plus
        // the same VLAN id; the bond fields play no part.
        return this.port === other.port && this.vlanId == other.vlanId
    }

    override fun hashCode(): Int {
        var result = port.hashCode()
        result = 31 * result + vlanId
        result = 31 * result + (bond?.hashCode() ?: 0)
        result = 31 * result + (possibleBond?.hashCode() ?: 0)
        return result
    }
}
