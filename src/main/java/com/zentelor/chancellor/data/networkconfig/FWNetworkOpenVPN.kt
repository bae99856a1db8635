/*
 * Adds OpenVPN instance and type names to the generic VPN network and carries them through JSON
 * reading, writing and copying.
 */
package com.zentelor.chancellor.data.networkconfig

import org.json.JSONObject

open class FWNetworkOpenVPN: FWNetworkVPN() {
    override var keyName: String = "tun_fwvpn"

    var instance: String = "server"

    var vpnType: String = "server"

    init {
        // Runs after the superclass constructor, so intf ends up as a FWNetworkNone whatever the
        // parent set.
        intf = FWNetworkNone()
    }

    override fun toJSON(config: FWNetworkConfig): JSONObject {
        val result = super.toJSON(config)
        result.put("instance", instance)
        result.put("type", vpnType)
        // nameservers is dropped from the parent's output; removing an absent key does nothing.
        result.remove("nameservers")
        return result
    }

    override fun copyFrom(network: FWNetwork) {
        super.copyFrom(network)
        if (network is FWNetworkOpenVPN) {
            instance = network.instance
            vpnType = network.vpnType
            // keyName is copied together with the other two fields, and only when the source is
            // also an OpenVPN network.
            keyName = network.keyName
        }
    }

    override fun fromJSON(config: JSONObject, json: JSONObject) {
        super.fromJSON(config, json)
        // Missing keys fall back to "server", matching the property defaults.
        instance = json.optString("instance", "server")
        vpnType = json.optString("type", "server")
    }
}
