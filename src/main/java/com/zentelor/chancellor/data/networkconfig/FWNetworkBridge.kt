/*
 * Models a network that serves as either a bridge or a bond, told apart by isBond, and converts it
 * to and from JSON. Construction gives it a physical interface, static IP allocation and a
 * generated key name, and copyFrom and duplicate carry the bridge and bond fields across with a
 * duplicated interface. Serialization builds a port list from the interface's ethernet ports, then
 * adds stp for bridges or mode and sysOpts for bonds.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.extensions.toJSON
import com.zentelor.chancellor.extensions.toMap
import org.json.JSONArray
import org.json.JSONObject

class FWNetworkBridge : FWNetwork() {
    override fun hasFieldsNotComplete(): Boolean {
        if (this.ethernetPorts.isEmpty()) return true
        if (this.intf.hasFieldsNotComplete()) return true

        return false
    }

    override fun copyFrom(network: FWNetwork) {
        super.copyFrom(network)

        // Bridge and bond fields are copied only from another FWNetworkBridge; other sources stop
        // after the base copy.
        if (network !is FWNetworkBridge) return
        this.stp = network.stp
        this.keyName = network.keyName
        this.isBond = network.isBond
        this.mode = network.mode
        this.sysOpts.clear()
        this.sysOpts.putAll(network.sysOpts)
        this.intf = network.intf.duplicate()
    }

    override fun duplicate(): FWNetworkBridge {
        // Needs a no-arg constructor, so the copy also runs init, and copyFrom then overwrites the
        // key name that init generated.
        val bridge = this.javaClass.newInstance()
        bridge.copyFrom(this)
        bridge.updatedTime = this.updatedTime
        bridge.isBond = this.isBond
        bridge.intf = this.intf.duplicate()
        bridge.stp = this.stp
        bridge.mode = this.mode
        bridge.sysOpts.putAll(this.sysOpts)
        return bridge
    }

    override fun convertToVlan(vlanID: Int) {
        this.intf.isVLAN = true
        this.intf.vlanID = vlanID
    }

    override fun getVlans(config: FWNetworkConfig): List<FWNetworkPhy> {
        val vlans = mutableListOf<FWNetworkPhy>()
        if (this.intf.isVLAN) {
            vlans.add(this.intf as FWNetworkPhy)
        }

        return vlans
    }

    override val isOnVlan: Boolean get() {
        return (this.intf as FWNetworkPhy).isOnVlan
    }

    var isBond: Boolean = false
    override fun toJSON(config: FWNetworkConfig): JSONObject {
        val json = this.toBasicJSON(config)
        // stp is written only when set and only for a non-bond with more than one port: stp=true
        // with 2 ports gives "stp": true, while 1 port writes nothing.
        this.stp?.let {
            if (!this.isBond && this.ethernetPorts.size > 1) {
                json.put("stp", it)
            }
        }
        return json
    }

    override fun fromJSON(config: JSONObject, json: JSONObject) {
        super.fromJSON(config, json)
        // isBond must be set before this call, since it picks which fields are read; bond sysOpts
        // merge into the defaults, so xmit_hash_policy stays unless the JSON sets it.
        if (isBond) {
            mode = json.optString("mode")
            json.optJSONObject("sysOpts")?.let{ sysOpts.putAll(it.toMap()) }
        } else {
            if (json.has("stp")) {
                this.stp = json.optBoolean("stp", false)
            }
        }
    }
    var stp: Boolean? = null
    init {
        this.intf = FWNetworkPhy()
        this.ipAllocation = FWNetworkIPAllocation.static
        // isBond is still false while init runs, so construction takes a bridge key name.
        this.keyName = if (isBond) FWNetworkConfig.currentConfig.generateBondKeyName()
        else FWNetworkConfig.currentConfig.generateBridgeKeyName()
    }
    fun toBasicJSON(config: FWNetworkConfig): JSONObject {
        val json = super.toJSON(config)

        val intfJSON = JSONArray()
        for (port in this.intf.ethernetPorts) {
            // A wlan0 port is written as "wlan1"; VLAN ports use the name built by getVlanPort
            // from the port and vlanID.
            if (port == FWEthernetPort.wlan0) {
                intfJSON.put("wlan1")
            } else {
                if (this.intf.isVLAN) {
                    intfJSON.put(FWNetworkPhy.getVlanPort(port, this.intf.vlanID))
                } else {
                    intfJSON.put(port.name)
                }
            }
        }

        json.put("intf", intfJSON)

        return json
    }
    /**
     * bond 和 bridge 共用这个类，由 isBond 区分
     */

    var lagName: String = ""
    var mode: String = "802.3ad"
    var sysOpts: MutableMap<String, Any?> = mutableMapOf("bonding/xmit_hash_policy" to "layer2+3")

    fun toBondJSON(config: FWNetworkConfig): JSONObject {
        val json = this.toBasicJSON(config)
        json.put("mode", mode)
        json.put("sysOpts",sysOpts.toJSON())
        return json
    }
    fun toEmptyBondJSON(config: FWNetworkConfig): JSONObject {
        val json = JSONObject()
        // Only the uuid meta entry goes out.
        json.put("meta", JSONObject(this.meta.filterKeys { it == "uuid" }.toMap()))
        json.put("enabled", this.enabled)

        val intfJSON = JSONArray()
        for (port in this.intf.ethernetPorts) {
            intfJSON.put(port.name)
        }
        json.put("enabled", true)
        json.put("intf", intfJSON)
        json.put("mode", mode)
        json.put("sysOpts", sysOpts.toJSON())
        return json
    }
}
