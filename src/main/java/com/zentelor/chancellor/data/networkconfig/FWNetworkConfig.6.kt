package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.helpers.NetworkUtil
import org.json.JSONArray
import org.json.JSONObject

// This excerpt is one part of the class FWNetworkConfig. It loads the UPnP, SSH, NAT,
// bridge, bond, PPPoE, VPN, WireGuard, VLAN, wireless, physical and ICMP settings from
// the network configuration JSON, and parses the routing configuration.
// Members used here but declared in other parts of the class:
//   fun hasMultipleWans(): Boolean
//   fun addNetwork(network: FWNetwork)
//   fun getBridgeMode(): Boolean
//   fun getWanInterfaces(): List<FWWanNetwork>
//   fun getLanInterfaces(): List<FWLanNetwork>
//   private fun buildDefaultOpenVPN()
class FWNetworkConfig {

    private val config: JSONObject
    private val profiles: List<NetworkProfile>
    private val boxPolicy: FWBoxPolicy?
    private val networks: MutableList<FWNetwork>
    /**
     * Stays null until parseRoutingConfig runs.
     */
    private var routing: FWRouting? = null
    private var natPassthrough: FWNatPassthrough
    private val hwAddressMap: HashMap<String, String>
    private val srcSubnets: MutableSet<String>
    private val wlanPhys: MutableList<FWNetworkPhy>
    private val bondLags: MutableList<FWNetworkBridge>
    private val bridges: MutableList<FWNetworkBridge>
    /**
     * Interface meta is keyed by interface name, and a later loader using the same key replaces
     * the earlier entry.
     */
    private var metaMaps: MutableMap<String, Map<String, String>>

    constructor(config: JSONObject, profiles: List<NetworkProfile>, boxPolicy: FWBoxPolicy?) {
        this.config = config
        this.profiles = profiles
        this.boxPolicy = boxPolicy

        this.networks = mutableListOf()
        this.natPassthrough = FWNatPassthrough()
        this.hwAddressMap = HashMap()
        this.srcSubnets = mutableSetOf()
        this.wlanPhys = mutableListOf()
        this.bondLags = mutableListOf()
        this.bridges = mutableListOf()
        this.metaMaps = mutableMapOf()
    }

    private fun loadUpnps() {
        val upnpJsons = config.optJSONObject("upnp")

        upnpJsons?.keys()?.forEach { key ->
            val upnp = FWUpnp()
            val upnpJson = upnpJsons.getJSONObject(key)
            upnp.fromJSON(upnpJson)

            // One enabled UPnP entry turns UPnP on for every WAN. Entries never turn it off, and
            // WANs must be loaded first.
            if (upnp.enabled){
                networks.filterIsInstance<FWWanNetwork>().forEach { network ->
                    network.enableUpnp = true
                }
            }
        }
    }

    private fun loadSshd() {
        config.optJSONObject("sshd")?.let {
            it.keys().forEach { key ->
                networks.forEach { network ->
                    if (network.intf.keyName == key)
                        // Only networks whose key is listed change. A listed key with no "enabled"
                        // value turns sshd off.
                        network.intf.sshd = it.getJSONObject(key).optBoolean("enabled", false)
                }
            }
        }
    }
    private fun loadNAT() {
        config.optJSONObject("nat")?.let {
            getWanInterfaces().forEach { network ->
                val keyName = network.intf.keyName
                // A NAT key naming the WAN on both sides, such as "eth0-eth0", marks that WAN for
                // self NAT.
                if (it.has("$keyName-$keyName"))
                    network.enableSelfNAT = true

                it.keys().forEach { natKey ->
                    val natJson = it.getJSONObject(natKey)
                    val outNet = natJson.optString("out")
                    val inNet = natJson.optString("in")
                    // Source NAT is set when any rule leaves through this WAN from a different
                    // interface; rules never clear it.
                    if (outNet == keyName && inNet != keyName) network.sourceNat = true

                    // Source subnets are read from every NAT entry, once per WAN, so the set
                    // absorbs the repeats.
                    val srcSubnetsArray: JSONArray? = natJson.optJSONArray("srcSubnets")
                    srcSubnetsArray?.let {
                        for (index in 0 until srcSubnetsArray.length()) {
                            val srcSubnet = srcSubnetsArray.getString(index)
                            srcSubnets.add(srcSubnet)
                        }
                    }
                }

                // A WAN with no NAT rule of its own still gets source NAT when the box has no LAN
                // interfaces, so a WAN-only setup always translates outbound traffic.
                if (!network.sourceNat && getLanInterfaces().isEmpty()) network.sourceNat = true
            }

            getLanInterfaces().forEach { network ->
                val keyName = network.intf.keyName
                it.keys().forEach { natKey ->
                    val natJson = it.getJSONObject(natKey)
                    val inNet = natJson.optString("in")
                    val outNet = natJson.optString("out")
                    // A LAN records the outbound interface of each rule that enters through it,
                    // skipping rules that loop back to itself.
                    if (inNet == keyName && outNet != keyName) {
                        network.nats.add(natJson.optString("out"))
                    }
                }
            }
        }
    }

    private fun loadNatPassthrough() {
        config.optJSONObject("nat_passthrough")?.let {
            natPassthrough.parseFromJson(it)
        }
    }

    private fun loadBridge() {
        config.optJSONObject("interface")?.optJSONObject("bridge")?.let {
            it.keys().forEach { key ->
                val bridge = FWNetworkBridge()
                val phyJson = it.getJSONObject(key)
                bridge.fromJSON(config, phyJson)
                bridge.keyName = key
                metaMaps[key] = bridge.meta
                bridge.loadProfiles(profiles)
                bridge.loadDHCPServers(config.optJSONObject("dhcp"))
                bridge.loadDHCPServersV6(config.optJSONObject("dhcp6"))
                bridges.add(bridge)
                bridge.createParentNetwork(this)?.let {
                    addNetwork(it)
                }
            }
        }
    }

    private fun loadBond() {
        config.optJSONObject("interface")?.optJSONObject("bond")?.let {
            it.keys().forEach { key ->
                val bridge = FWNetworkBridge()
                bridge.bond = true    // treat bond as a bridge
                val bondJson = it.getJSONObject(key)
                bridge.fromJSON(config, bondJson)
                bridge.keyName = key
                metaMaps[key] = bridge.meta
                bridge.loadProfiles(profiles)
                bridge.loadDHCPServers(config.optJSONObject("dhcp"))
                bridge.loadDHCPServersV6(config.optJSONObject("dhcp6"))
                // Only bonds that are not VLANs are kept in bondLags.
                if (bridge.intf.isVLAN == false)
                    bondLags.add(bridge.duplicate())
                bridge.createParentNetwork(this)?.let {
                    addNetwork(it)
                }
            }
        }
    }

    private fun loadPPPoE() {
        config.optJSONObject("interface")?.optJSONObject("pppoe")?.let {
            it.keys().forEach { key ->
                it.getJSONObject(key).let { pppoeJson ->
                    val plan = FWNetworkPPPoE()
                    plan.fromJSON(config, pppoeJson)
                    plan.keyName = key
                    plan.loadProfiles(profiles)
                    plan.createParentNetwork(this)?.let {
                        networks.add(it)
                    }
                }
            }
        }
    }

    private fun loadOpenVPN() {
        val vpnJsons = config.optJSONObject("interface")?.optJSONObject("openvpn")

        // An absent or empty openvpn section gets the default server instead of any parsed
        // entries.
        if (vpnJsons == null || vpnJsons.keys().asSequence().toList().isEmpty()) {
            buildDefaultOpenVPN()
            return
        }
        vpnJsons.keys().forEach { key ->
            val vpnJson = vpnJsons.getJSONObject(key)
            val vpn = FWNetworkOpenVPN()
            vpn.enabled = true
            vpn.keyName = key
            vpn.fromJSON(config, vpnJson)
            if (vpn.name == "Zentelor VPN") vpn.name = "OpenVPN"
            vpn.loadProfiles(profiles)
            // Non-empty box policy values override the address and mask read from the JSON.
            boxPolicy?.let {
                if (it.mVpn.serverNetwork.count() > 0)
                    // The gateway address is the server network's prefix with ".1" appended.
                    vpn.ipv4Pack.ipv4 = NetworkUtil.getIPv4Prefix(it.mVpn.serverNetwork) + ".1"

                if (it.mVpn.serverNetmask.count() > 0)
                    vpn.ipv4Pack.mask = it.mVpn.serverNetmask
            }
            vpn.createParentNetwork(this)?.let {
                networks.add(it)
            }
        }
    }

    private fun loadWireGuard() {
        config.optJSONObject("interface")?.optJSONObject("wireguard")?.let {
            it.keys().forEach { key ->
                it.getJSONObject(key).let { wireGuardJson ->
                    val wireguard = FWNetworkWireGuard()
                    wireguard.keyName = key
                    wireguard.fromJSON(config, wireGuardJson)
                    if (wireguard.name.isEmpty())
                        wireguard.name = "WireGuard"

                    wireguard.loadProfiles(profiles)
                    wireguard.createParentNetwork(this)?.let { subIntf ->
                        networks.add(subIntf)
                    }
                }
            }
        }
    }

    private fun loadVlan(type: String) {
        config.optJSONObject("interface")?.optJSONObject("vlan")?.let {
            it.keys().forEach { key ->
                val vlanJson = it.getJSONObject(key)
                val vlanIntf : FWNetwork
                // VLAN keys starting with "bond" are built as bond bridges; all others are
                // physical VLANs.
                if (key.startsWith("bond")) {
                    val bridge = FWNetworkBridge()
                    bridge.bond = true
                    bridge.intf.isVLAN = true
                    vlanIntf = bridge
                } else {
                    vlanIntf = FWNetworkPhy.createVLAN()
                }
                vlanIntf.keyName = key
                vlanIntf.fromJSON(config, vlanJson)
                // The VLAN flag is set again after fromJSON, so it is true whatever fromJSON
                // assigns; a missing "vid" gives 0.
                if (key.startsWith("bond")) {
                    vlanIntf.intf.isVLAN = true
                    val bondJson = vlanJson
                    vlanIntf.vlanID = bondJson.optInt("vid")
                }

                // Meta is recorded for every VLAN, including those whose type does not match and
                // that get no network.
                metaMaps[key] = vlanIntf.meta
                // Only VLANs of the requested type become networks, so each type needs its own
                // call.
                if (vlanIntf.getMeta("type") == type) {
                    vlanIntf.loadProfiles(profiles)
                    vlanIntf.loadDHCPServers(config.optJSONObject("dhcp"))
                    vlanIntf.loadDHCPServersV6(config.optJSONObject("dhcp6"))
                    vlanIntf.createParentNetwork(this)?.let { intf ->
                        addNetwork(intf)
                    }
                }
            }
        }
    }

    private fun loadWLAN() {
        config.optJSONObject("interface")?.optJSONObject("wlan")?.let {
            it.keys().forEach { key ->
                val phyJson = it.getJSONObject(key)
                val wlanPhy = FWNetworkPhy()
                // Every wlan entry gets the wlan0 port, whatever its key.
                wlanPhy.addEthernetPort(FWEthernetPort.wlan0)
                wlanPhy.keyName = key
                wlanPhy.fromJSON(config, phyJson)
                metaMaps[key] = wlanPhy.meta
                wlanPhy.loadProfiles(profiles)
                wlanPhy.loadDHCPServers(config.optJSONObject("dhcp"))
                wlanPhy.loadDHCPServersV6(config.optJSONObject("dhcp6"))

                val hwAddr = phyJson.optString("hwAddr")
                // Each WLAN key gets an entry even when "hwAddr" is absent.
                hwAddressMap[key] = hwAddr

                wlanPhys.add(wlanPhy)

                wlanPhy.createParentNetwork(this)?.let { intf ->
                    networks.add(intf)
                }
            }
        }
    }

    private fun loadPhy() {
        config.optJSONObject("interface")?.optJSONObject("phy")?.let {
            it.keys().forEach { key ->
                val phyJson = it.getJSONObject(key)
                val phy = FWNetworkPhy()
                phy.fromJSON(config, phyJson)
                phy.keyName = key
                // Only keys matching an FWEthernetPort name get a port, because valueOf throws on
                // any other key.
                if(FWEthernetPort.values().any { it.name == key }) {
                    phy.addEthernetPort(FWEthernetPort.valueOf(key))
                }
                metaMaps[key] = phy.meta
                phy.loadProfiles(profiles)
                phy.loadDHCPServers(config.optJSONObject("dhcp"))
                phy.loadDHCPServersV6(config.optJSONObject("dhcp6"))

                val hwAddr = phyJson.optString("hwAddr")
                hwAddressMap[key] = hwAddr

                phy.createParentNetwork(this)?.let { intf ->
                    networks.add(intf)
                }
            }
        }
    }

    private fun loadHostapd() {
        val hostapdJson = config.optJSONObject("hostapd") ?: return
        hostapdJson.keys().forEach { key ->
            FWNetworkLANWIFIData().let { wifiData ->
                val lanWifiJson = hostapdJson.getJSONObject(key)
                wifiData.fromJSON(lanWifiJson)

                // In bridge mode the WiFi settings attach to bridge WANs, otherwise to LANs. Each
                // hostapd entry is applied to every matching network with WiFi, so a later entry
                // overwrites an earlier one.
                val intfs = if (getBridgeMode()) {
                    this.getWanInterfaces().filter { it.isBridgeWAN()  }
                } else {
                    this.getLanInterfaces()
                }

                intfs.forEach { network ->
                    val phyNetwork = network.phyNetwork
                    if (phyNetwork != null && phyNetwork.hasWifi()) {
                        phyNetwork.lanWIFIData = wifiData
                    }
                }
            }
        }
    }

    private fun loadICMP() {
        config.optJSONObject("icmp")?.let {
            it.keys().forEach { key ->
                networks.find { it.intf.keyName == key }?.let { network ->
                    network.enableEchoRequest =  it.getJSONObject(key).optBoolean("echoRequest")
                }
            }
        }
    }

    private fun parseRoutingConfig(routingJson: JSONObject) {
        var type = routingJson.optString("type", "default")
        // A missing type reads as "default", and with more than one WAN that becomes
        // primary_standby.
        if (hasMultipleWans() && type == "default") {
            type = "primary_standby"
        }
        this.routing = FWRouting(type)
        // WAN interfaces must already be loaded, since the routing parser gets them here.
        routing!!.parseFromJson(routingJson, getWanInterfaces())
    }
}
