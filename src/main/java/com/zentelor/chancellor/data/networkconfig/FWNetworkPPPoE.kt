/*
 * Models a PPPoE uplink with a login name, password, optional service name and MRU, on top of the
 * common FWNetwork state. It starts on a physical interface with PPPoE address allocation and can
 * be moved onto a VLAN while keeping its ports. toJSON names only the first Ethernet port as the
 * interface. hasFieldsNotComplete reports the network as incomplete until credentials, a valid MRU
 * and at least one port are present.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.NetworkUtil

import org.json.JSONObject

class FWNetworkPPPoE: FWNetwork() {
    override fun convertToVlan(vlanID: Int) {
        // Ports are captured before intf is replaced and then added one by one to the new VLAN
        // interface.
        val eths = ethernetPorts
        intf = FWNetworkPhy.createVLAN()
        intf.vlanID = vlanID
        for (e in eths) {
            intf.addEthernetPort(e)
        }
    }

    var userName: String = ""
    var password: String = ""
    var serviceName: String = ""
    var mru: Int = 1492

    init {
        intf = FWNetworkPhy()
        ipAllocation = FWNetworkIPAllocation.pppoe
    }

    override fun copyFrom(network: FWNetwork) {
        super.copyFrom(network)
        if (network !is FWNetworkPPPoE) {
            return
        }
        userName = network.userName
        password = network.password
        serviceName = network.serviceName
        mru = network.mru
    }

    override fun hasFieldsNotComplete(): Boolean {
        // A network with Wi-Fi counts as incomplete whatever else is set.
        if (hasWifi()) {
            return true
        }

        // Complete only if user name and password are non-empty, the MRU passes the MTU check, a
        // port exists and the parent reports nothing missing; serviceName is not checked. Example:
        // user "a" with an empty password gives true.
        return !(userName.isNotEmpty() && password.isNotEmpty()
                && NetworkUtil.isValidMtu(mru) && ethernetPorts.isNotEmpty()
                && !super.hasFieldsNotComplete())
    }

    override fun fromJSON(config: JSONObject, json: JSONObject) {
        super.fromJSON(config, json)
        userName = json.optString("username")
        password = json.optString("password")
        // Missing username, password or serviceName become empty strings, and mru falls back to
        // 1492.
        serviceName = json.optString("serviceName")
        mru = json.optInt("mru", 1492)
    }

    override fun toJSON(config: FWNetworkConfig): JSONObject {
        val result = super.toJSON(config)
        result.put("password", password)
        result.put("username", userName)
        result.put("serviceName", serviceName)
        result.put("mru", mru)

        val ports = ethernetPorts
        if (ports.isNotEmpty()) {
            // The VLAN test comes first, so a VLAN interface gets the VLAN port form even if it is
            // also a FWNetworkPhy; any other interface type adds no intf key here.
            if (intf.isVLAN) {
                result.put("intf", FWNetworkPhy.getVlanPort(ports[0], intf.vlanID))
            } else if (intf is FWNetworkPhy) {
                result.put("intf", ports[0].name)
            }
        }
        return result
    }
}
