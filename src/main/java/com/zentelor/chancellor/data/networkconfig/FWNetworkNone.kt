/*
 * Stands for a network with no underlying interface: its lists are empty, its checks return false,
 * its VLAN id is -1, and the methods that would change or load state do nothing, so it can sit
 * wherever a FWNetwork is expected.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.data.NetworkProfile

import org.json.JSONObject

class FWNetworkNone : FWNetwork() {
    override var vlanID: Int = -1

    init {
        // intf points back at this object, so following intf from a none network stays on it
        // rather than reaching another interface.
        intf = this
    }

    override fun getVlans(config: FWNetworkConfig): List<FWNetworkPhy> {
        return ArrayList()
    }

    /**
     * Returns a fresh instance, so a vlanID changed on this one is not carried over.
     */
    override fun duplicate(): FWNetwork {
        return FWNetworkNone()
    }

    /**
     * A new empty list on each read; because addEthernetPort ignores its argument, this stays
     * consistent with hasEthernetPort returning false.
     */
    override val ethernetPorts: List<FWEthernetPort>
        get() = ArrayList()

    override fun hasEthernetPort(port: FWEthernetPort): Boolean {
        return false
    }

    override fun addEthernetPort(port: FWEthernetPort) {

    }

    override fun removeEthernetPort(port: FWEthernetPort) {
    }

    override val isOnVlan: Boolean get() {
        return false
    }

    override fun convertToPhy() {
    }

    override fun convertToVlan(vlanID: Int) {
    }

    override fun loadDHCPServers(dhcpServers: JSONObject?) {
    }

    override fun loadDHCPServersV6(dhcpServersV6: JSONObject?) {
    }

    override fun loadProfiles(profiles: List<NetworkProfile>?) {
    }

    override fun copyFrom(network: FWNetwork) {
    }

    override fun deepCopyFrom(network: FWNetwork) {
    }

    override fun hasFieldsNotComplete(): Boolean {
        return false
    }
}
