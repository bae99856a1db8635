package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.helpers.DDNSUtil
import com.zentelor.chancellor.helpers.sameListAs
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

// Builds the OpenVPN, WireGuard, WLAN, hostapd, physical and PPPoE sections of the
// network configuration JSON, manages meta UUIDs, and loads app settings.
class FWNetworkConfig private constructor(jsonString: String) {

    private val bondLags: MutableList<FWNetworkBridge> = ArrayList()
    private var appUpnp: FWAppUpnp? = null

    private var boxModel: String? = null
    private val networks: MutableList<FWNetwork> = ArrayList()

    /**
     * UUIDs handed out so far. It keeps meta UUIDs unique across all sections built from this
     * instance.
     */
    private val metaUUIDUsed: MutableMap<String, Boolean> = HashMap()
    private lateinit var metaMaps: Map<String, Map<String, String>>
    private val config: JSONObject = JSONObject(jsonString)
    private val hwAddressMap: HashMap<String, String> = HashMap()

    private fun buildOpenVPNs(intf: JSONObject) {
        val openvpns  = JSONObject()
        val networks = networks.filter { it.intf is FWNetworkOpenVPN }
        for (network in networks) {
            openvpns.put(network.intf.keyName, network.intf.toJSON(this))
        }
        intf.put("openvpn", openvpns)
    }

    private fun buildWireGuards(intf: JSONObject, box: FWBox?) {
        val wireguards  = JSONObject()
        var bindIntf: String? = null
        // bindIntf stays null outside router mode with DDNS_SELECT_INTERFACE, and then WireGuard
        // bind settings are not touched. Otherwise it is "" unless there are several WANs, DDNS is
        // on and an item is selected.
        if (box?.isRouterMode() == true && box.hasFeature("DDNS_SELECT_INTERFACE")) {
            bindIntf = ""
            if (wanInterfaces.size > 1) {
                val ddns = box.mPolicy.ddns
                if (ddns?.state == true) {
                    val selectItem = DDNSUtil.getSelectedItem(box, this)
                    bindIntf = selectItem?.network?.intf?.keyName ?: ""
                }
            }
        }

        val networks = networks.filter { it.intf is FWNetworkWireGuard }
        for (network in networks) {
            val wireGuard = network.intf as FWNetworkWireGuard
            if (bindIntf != null) {
                wireGuard.bindIntf = bindIntf
            }
            val keyName = network.intf.keyName
            // These WireGuard entries are copied from the incoming config rather than regenerated.
            // If that entry is absent, putting null removes the key, so the entry is dropped.
            val wireguardConfig = if (wireGuard.autonomous == true || wireGuard.assetsController == true || keyName == "wg_ap") {
                val interfaceConfig = config.optJSONObject("interface")
                val wireguardInterfaceConfig = interfaceConfig?.optJSONObject("wireguard")
                wireguardInterfaceConfig?.optJSONObject(keyName)
            } else {
                network.intf.toJSON(this)
            }
            wireguards.put(keyName, wireguardConfig)
        }
        intf.put("wireguard", wireguards)
    }

    fun getWanWifiPhy(): FWNetworkPhy? {
        for (network in wanInterfaces) {
            val phy = network.phyNetwork
            if (phy != null && phy.hasWifi() && phy.wanWIFIData != null) {
                return phy
            }
        }
        return null
    }

    /**
     * Reuses the UUID stored for this key unless another section already claimed it, then falls
     * back to defaultUUID, then to a random UUID. Every result is recorded in metaUUIDUsed, so the
     * order of calls decides which section keeps a contested UUID. The uuid is written only if the
     * JSON already has a "meta" object.
     */
    private fun fixMetaUUID(json: JSONObject, key: String, defaultUUID: String = "") {
        val obj = json.optJSONObject("meta")
        val oldUUID = getRawUUIDByKey(key)
        var uuid = if (oldUUID.isNotEmpty() && metaUUIDUsed[oldUUID] != true) oldUUID else defaultUUID
        if (uuid.isEmpty() || metaUUIDUsed[uuid] == true) {
            uuid = UUID.randomUUID().toString()
        }
        metaUUIDUsed[uuid] = true
        obj?.put("uuid", uuid)
    }

    private fun fixEmptyMetaUUID(json: JSONObject, defaultUUID: String = "") {
        val obj = json.optJSONObject("meta")
        var uuid = defaultUUID
        if (uuid.isEmpty() || metaUUIDUsed[uuid] == true) {
            uuid = UUID.randomUUID().toString()
        }
        metaUUIDUsed[uuid] = true
        obj?.put("uuid", uuid)
    }

    /**
     * The profile UUID is neither checked against nor added to metaUUIDUsed, so two networks may
     * end up with the same profile value.
     */
    private fun fixMetaProfileUUID(network: FWNetworkTriplePlay, json: JSONObject) {
        val obj = json.optJSONObject("meta")
        val oldUUID = getRawUUIDByKey(network.intf.keyName)
        var uuid = if (oldUUID.isNotEmpty()) oldUUID else network.key
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString()
        }
        obj?.put("profile", uuid)
    }

    private fun buildWLAN(intf: JSONObject) {
        val wlans  = JSONObject()

        val wanPhy = getWanWifiPhy()
        if (wanPhy != null) {
            val config = wanPhy.toWifiWANJSON(this)
            // wlan0 is built before wlan1, so it claims its UUID first.
            fixEmptyMetaUUID(config, wanPhy.uuid)
            wlans.put("wlan0", config)
        }

        val lanPhy = getLanWifiPhy()
        if (lanPhy != null) {
            val config = lanPhy.toWifiLANJSON(this)
            fixMetaUUID(config, "wlan1")
            wlans.put("wlan1", config)
        }

        intf.put("wlan", wlans)
    }

    private fun buildUnusedWLAN(intf: JSONObject) {
        // Requires buildWLAN to have run first. getJSONObject throws if "wlan" is missing.
        val wlans = intf.getJSONObject("wlan")

        // Add a default wlan0 entry when none was built
        if (!wlans.has("wlan0")) {
            val wlan0 = JSONObject()
            wlan0.put("meta", JSONObject(HashMap<String, String>().toMap()))
            wlan0.put("enabled", true)
            wlan0.put("allowHotplug", true)

            val wpaSupplicant = JSONObject()
            wpaSupplicant.put("networks", JSONArray())
            wlan0.put("wpaSupplicant", wpaSupplicant)
            fixMetaUUID(wlan0, "wlan0")

            wlans.put("wlan0", wlan0)
        }

        intf.put("wlan", wlans)
    }

    private fun getRawUUIDByKey(key: String) : String {
        return metaMaps[key]?.get("uuid") ?: ""
    }

    fun getLanWifiPhy(): FWNetworkPhy? {
        // In bridge mode the LAN Wi-Fi is looked up on the bridged WANs instead of the LAN list.
        val networks = if (bridgeMode) wanInterfaces.filter { it.isBridgeWAN() } else lanInterfaces
        for (network in networks) {
            val phy = network.phyNetwork
            if (phy != null && phy.hasWifi() && phy.lanWIFIData != null) {
                return phy
            }
        }
        return null
    }

    private fun buildHostapd(parent: JSONObject) {
        // The first qualifying Wi-Fi phy wins; the bridge name is added only when its interface is
        // a bridge.
        val networks = if (bridgeMode) wanInterfaces.filter { it.isBridgeWAN() } else lanInterfaces
        var lanPhy: FWNetworkPhy? = null
        var bridge: FWNetworkBridge? = null
        for (network in networks) {
            val phy = network.phyNetwork
            if (phy != null && phy.hasWifi() && phy.lanWIFIData != null) {
                lanPhy = phy
                bridge = network.intf as? FWNetworkBridge
                break
            }
        }

        val hostapd = JSONObject()
        if (lanPhy != null) {
            val hostapdJSON = lanPhy.lanWIFIData!!.toJSON()
            if (bridge != null) {
                hostapdJSON.put("bridge", bridge.keyName)
            }
            hostapdJSON.put("enabled", true)
            hostapd.put("wlan1", hostapdJSON)
        }

        parent.put("hostapd", hostapd)
    }

    // Wired, non-VLAN physical interfaces, with their known hardware address if any
    private fun buildPhys(intf: JSONObject) {
        val phys  = JSONObject()
        val networks = networks.filter { it.intf is FWNetworkPhy && !it.intf.isVLAN() && !it.hasWifi() }

        for (network in networks) {
            val config = network.intf.toJSON(this)
            val hwAddress = hwAddressMap[network.intf.keyName]
            if (!hwAddress.isNullOrEmpty()) {
                config.put("hwAddr", hwAddress)
            }
            fixEmptyMetaUUID(config, network.key)
            phys.put(network.intf.keyName, config)
        }

        intf.put("phy", phys)
    }

    private fun buildUnusedPhys(intf: JSONObject) {
        // Requires buildPhys to have run first, or getJSONObject throws.
        val phys = intf.getJSONObject("phy")

        for (ethernetPort in ethernetPorts) {
            if (!phys.has(ethernetPort.name)) {
                val phy = JSONObject()
                phy.put("enabled", true)
                phy.put("meta", JSONObject())
                fixMetaUUID(phy, ethernetPort.name)
                val hwAddress = hwAddressMap[ethernetPort.name]
                // A hardware address is pinned only on unused ports that belong to some WAN.
                if (!hwAddress.isNullOrEmpty() && wanInterfaces.any { it.intf.ethernetPorts.contains(ethernetPort) }) {
                    phy.put("hwAddr", hwAddress)
                }
                phys.put(ethernetPort.name, phy)
            }
        }

        intf.put("phy", phys)
    }

    fun getSupportedWanCount(monitorMode: MonitorMode): Int {
        // Limits are 8 for spoof, 100 for DHCP in bridge mode, 1 for DHCP otherwise, and 2 for
        // other modes.
        return if (monitorMode == MonitorMode.spoof) {
            8
        } else {
            if (monitorMode == MonitorMode.dhcp) {
                if (bridgeMode) {
                    100
                } else {
                    1
                }
            } else {
                2
            }
        }
    }

    fun getSupportedVLAN(): Int {
        return if (boxModel in setOf("purple", "pse")) 5 else 100
    }

    fun supportMTU(wanInf: FWNetwork): Boolean {
        // PPPoE and WireGuard always allow MTU, even on a VLAN or bond.
        if (wanInf is FWNetworkPPPoE || wanInf is FWNetworkWireGuard) return true
        if (wanInf.isOnVlan()) return false
        if (isBondBridge(wanInf)) return false

        val ethernetPorts = wanInf.ethernetPorts
        if (ethernetPorts.contains(FWEthernetPort.wlan0)) return false
        if (boxModel == "purple" && ethernetPorts.contains(FWEthernetPort.eth0)) return false
        if (boxModel == "pse" && ethernetPorts.contains(FWEthernetPort.eth1)) return false
        if (boxModel == "gse" && (ethernetPorts.contains(FWEthernetPort.eth1) || ethernetPorts.contains(FWEthernetPort.eth2))) return false

        return true
    }

    fun getSupportedEthernetPortWanCount(): Int {
        return if (boxModel in setOf("purple", "pse")) 1 else 2
    }

    fun exceedSupportedEthernetPortWanCount() : Boolean {
        // Only wired WANs count. For example, two wired WANs on a "purple" box give 2 > 1, which
        // is true.
        val wanCount = wanInterfaces.filter { !it.intf.hasWifi() }.count()
        return wanCount > getSupportedEthernetPortWanCount()
    }

    private fun buildPPPoEs(intf: JSONObject) {
        val pppoes  = JSONObject()
        val networks = networks.filter { it.intf is FWNetworkPPPoE }

        var index = 0
        for (network in networks) {
            // PPPoE entries are renamed pppoe0, pppoe1, … in list order. The network's keyName is
            // changed before toJSON so the emitted config uses the new name.
            val keyName = "pppoe$index"
            network.intf.keyName = keyName
            val config = network.intf.toJSON(this)
            val bondKey = getBondKeyNameByPorts(intf, network.intf.ethernetPorts)
            if (bondKey.isNotEmpty()) {
                // A PPPoE on a VLAN over a bond points at the bond's VLAN subinterface, e.g. bond
                // key plus "." plus VLAN 10.
                if (network.intf.isOnVlan()) {
                    config.put("intf", bondKey + "." + network.intf.vlanID)
                } else {
                    config.put("intf", bondKey)
                }
            }
            fixEmptyMetaUUID(config, network.intf.uuid)
            pppoes.put(keyName, config)
            index++
        }

        // The "pppoe" section is left out entirely when there are no PPPoE networks.
        if (pppoes.length() > 0) {
            intf.put("pppoe", pppoes)
        }
    }

    private fun loadApp() {
        val app = config.optJSONObject("app")
        val bondArray = app?.optJSONArray("bond")
        if (bondArray != null) {
            for (i in 0 until bondArray.length()) {
                // valueOf throws for a port name that is not an FWEthernetPort.
                val ethernetPorts = bondArray.getJSONArray(i).getStringList().map { FWEthernetPort.valueOf(it) }
                // Bond lists with the same ports as an existing bond are skipped.
                val used = bondLags.any { ethernetPorts.sameListAs(it.ethernetPorts) }
                if (!used) {
                    val bond = FWNetworkBridge()
                    for (port in ethernetPorts) {
                        bond.addEthernetPort(port)
                    }
                    bond.bond = true
                    bondLags.add(bond)
                }
            }
        }

        val bondSettings = app?.optJSONObject("bondSettings")
        val bondSettingHash = bondSettings?.optJSONObject("hash")
        for (i in 0 until (bondSettingHash?.length() ?: 0)) {
        }

        val upnp = app?.optJSONObject("upnp")
        // appUpnp keeps its previous value when the config has no "upnp" object.
        if (upnp != null) {
            val appUpnp = FWAppUpnp()
            appUpnp.fromJSON(upnp)
            this.appUpnp = appUpnp
        }
    }
}
