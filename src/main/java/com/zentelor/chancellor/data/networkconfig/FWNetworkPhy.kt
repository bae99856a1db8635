/*
 * Models a physical network interface: an ordered, duplicate-free port list, an optional VLAN tag
 * and optional wireless LAN or WAN data. The key name and the VLAN JSON both come from the first
 * port. Validation runs the VLAN, wifi, static IP and base checks in turn, and returns at the
 * first failure. fromJSON reads the VLAN ID and the hotplug flag after the base parsing, and
 * toJSON adds VLAN fields to the base output. Separate builders produce the wifi LAN and wifi WAN
 * payloads.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.model.MonitorMode
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

class FWNetworkPhy: FWNetwork() {

    /**
     * Kept free of duplicates by addEthernetPort; the first entry names the interface and its
     * VLAN.
     */
    val ports: MutableList<FWEthernetPort> = mutableListOf()
    var allowHotplug = false
    var lanWIFIData : FWNetworkLANWIFIData? = null
    var wanWIFIData : FWNetworkWWANData? = null

    /**
     * A value of -1 means no VLAN ID, and fromJSON falls back to it when "vid" is absent.
     */
    override var vlanID = -1

    init {
        intf = FWNetworkNone()
    }

    override val isOnVlan: Boolean
        get() = isVLAN

    /**
     * A plain phy returns an empty list, and a VLAN phy returns itself as its only entry.
     */
    override fun getVlans(config: FWNetworkConfig): List<FWNetworkPhy> {
        return if (isVLAN) arrayListOf(this) else ArrayList()
    }
    
    /**
     * Takes from's VLAN flag and ID and duplicates of its wifi data; the same port objects are
     * re-added after this phy's own ports are cleared.
     */
    private fun copyBasic(from: FWNetworkPhy) {
        isVLAN = from.isVLAN
        vlanID = from.vlanID
        lanWIFIData = from.lanWIFIData?.duplicate()
        wanWIFIData = from.wanWIFIData?.duplicate()

        // iterate over a copy, ports is modified while removing
        ports.map { it }.forEach { removeEthernetPort(it) }
        from.ports.forEach { addEthernetPort(it) }
    }

    /**
     * The new inner phy gets only the basic fields, while the bridge itself is filled by its own
     * copyFrom from this network.
     */
    fun convertToBridgeOverPhy(): FWNetworkBridge {
        val overPhy = FWNetworkPhy()
        overPhy.copyBasic(this)
        val bridge = FWNetworkBridge()
        bridge.intf = overPhy
        bridge.copyFrom(this)
        return bridge
    }

    /**
     * Base fields are always copied, and phy-specific ones only when the source is also an
     * FWNetworkPhy.
     */
    override fun copyFrom(network: FWNetwork) {
        super.copyFrom(network)
        if (network is FWNetworkPhy) {
            copyBasic(network)
        }
    }

    /**
     * The getter computes the value on every read, so assignments do not change what is read; for
     * example, port eth1 with vlanID 10 gives "eth1.10", and no ports give "".
     */
    override var keyName: String = ""
        get() {
            // It depends on physical nic if the interface is on vlan
            return if(isVLAN) {
                ethernetPorts.let { if (it.isNotEmpty()) getVlanName(it[0]) else ""}
            } else {
                if( ports.size != 0 ) {
                    ports[0].name
                } else {
                    ""
                }
            }
        }

    /**
     * Same format as the companion getVlanPort, but uses this phy's own vlanID.
     */
    fun getVlanName(port: FWEthernetPort): String {
        return port.name + "." + vlanID
    }

    /**
     * Adding a port that is already present does nothing, so the order of first insertion is kept.
     */
    override fun addEthernetPort(port: FWEthernetPort) {
        if (!ports.contains(port)) {
            ports.add(port)
        }
    }

    override fun removeEthernetPort(port: FWEthernetPort) {
        ports.remove(port)
    }

    override fun hasEthernetPort(port: FWEthernetPort): Boolean {
        return ports.contains(port)
    }

    override val ethernetPorts: List<FWEthernetPort> get() {
        return ports
    }

    /**
     * Returns true when the network is not ready to save.
     */
    override fun hasFieldsNotComplete(): Boolean {
        if (isVLAN) {
            // vlan tag not valid means vlan not ready
            if (!isVlanIDValid()) return true
        }

        if (hasWifi()) {
            // Wifi needs LAN or WAN data; WAN wifi outside router monitor mode counts as complete
            // and skips every later check.
            if (lanWIFIData == null && wanWIFIData == null) return true
            else if (wanWIFIData != null && FWNetworkConfig.currentConfig.monitorMode != MonitorMode.router) return false
            else if (isVLAN) {
                // vlan tag for wireless wan not implemented
                val ports = ethernetPorts
                // A wifi VLAN is incomplete when it has no port other than wlan0.
                if( ports.none { it != FWEthernetPort.wlan0 } )
                    return true
            }
        }

        if (ipAllocation == FWNetworkIPAllocation.static) {
            // check if subnet to routers
            with(ipv4Pack) {
                if (gateway.isNotEmpty() && ipv4.isNotEmpty()) {
                    if (!NetworkUtil.isInSameSubnet(mask, gateway, ipv4)) {
                        Logger.e("ip $ipv4 and gateway $gateway should be in the same subnet")
                        return true
                    } else if (ipv4 == gateway) {
                        Logger.e("ip $ipv4 and gateway $gateway should not be the same")
                        return true
                    }
                }
            }
        }

        if (super.hasFieldsNotComplete()) return true

        // A network with no port is incomplete.
        return ports.size == 0
    }

    override fun fromJSON(config: JSONObject, json: JSONObject) {
        super.fromJSON(config, json)

        vlanID = json.optInt("vid", -1)
        allowHotplug = json.optBoolean("allowHotplug")

        // Checked after base parsing; otherwise wanWIFIData keeps its previous value.
        if (metaType == "wan" && ports.contains(FWEthernetPort.wlan0)) {
            wanWIFIData = FWNetworkWWANData().apply {
                fromJSON(json)
            }
        }
    }

    override fun toJSON(config: FWNetworkConfig): JSONObject {
        val json = super.toJSON(config)
        // Ports [eth0] with vid 20 give "vid":20 and "intf":"eth0", replacing any "intf" already
        // in the base JSON.
        if (isVLAN) {
            json.put("vid", vlanID)
            val intf = ethernetPorts
            if (intf.isNotEmpty()) {
                json.put("intf", intf[0].name)
            }
        }
        return json
    }

    /**
     * Built from the base JSON only, with enabled and allowHotplug forced to true.
     */
    fun toWifiLANJSON(config: FWNetworkConfig): JSONObject {
        val json = super.toJSON(config)
        json.put("enabled", true)
        json.put("allowHotplug", true)
        return json
    }

    /**
     * Preserved keys are written first, so "networks" overrides any preserved entry of that name;
     * without WAN data the array is empty.
     */
    fun toWifiWANJSON(config: FWNetworkConfig): JSONObject {
        val json = super.toJSON(config)
        if (hasWifi()) {
            json.put("allowHotplug", true)
            val wrapper = JSONObject()
            val supplicants = JSONArray()
            wanWIFIData?.let {
                for (supplicant in it.wpaSupplicants)
                    supplicants.put(supplicant.toJSON())
                for ((key, value) in it.preserveValues)
                    wrapper.put(key, value)
            }
            wrapper.put("networks", supplicants)
            json.put("wpaSupplicant", wrapper)
        }
        return json
    }

    companion object {
        fun getVlanPort(port: FWEthernetPort, vlanId:Int): String {
            return port.name + "." + vlanId
        }

        /**
         * vlanID stays -1 until the caller assigns one.
         */
        fun createVLAN(): FWNetworkPhy {
            return FWNetworkPhy().apply {
                isVLAN = true
            }
        }
    }
}
