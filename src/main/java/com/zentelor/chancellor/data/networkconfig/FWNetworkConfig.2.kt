package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import org.json.JSONArray
import org.json.JSONObject

class FWNetworkConfig private constructor(
    private val config: JSONObject,
    profiles: List<NetworkProfile>,
    private val boxPolicy: FWBoxPolicy,
) {
    companion object {

        private var currentConfig:FWNetworkConfig = FWNetworkConfig()

    }
    private val networks = mutableListOf<FWNetwork>()

    private var monitorMode = MonitorMode.dhcp

    private var boxModel = "navy"

    private var boxVersion = 1.9735

    var routing = FWRouting()

    private val hwAddressMap = hashMapOf<String, String>()

    private val srcSubnets = mutableSetOf<String>()

    private var appUpnp:FWAppUpnp? =  null

    private val bondLags = mutableListOf<FWNetworkBridge>()

    private var metaMaps = mutableMapOf<String, MutableMap<String, String>>()

    private val metaUUIDUsed = mutableMapOf<String, Boolean>()

    /**
     * Returns true only when both networks use the port on the same layer-2 segment: both
     * untagged, or both tagged with equal VLAN IDs. One tagged and one untagged network may share
     * a port.
     */
    private fun isPortConflict(
        testNetwork: FWNetwork,
        otherNetwork: CheckConflictNetwork,
        port: FWEthernetPort,
    ): Boolean {
        val newNetwork = testNetwork
        // no ethernet ports, don't need check conflict
        if (newNetwork.ethernetPorts.isEmpty()) {
            return false
        }

        // That doesn't contain port will never conflict
        if ( !otherNetwork.checkNetwork.hasEthernetPort(port) ) {
            return false
        }

        if (otherNetwork.checkNetwork is FWNetworkTriplePlay) {
            // A network compared with the triple play it is itself never conflicts with it.
            if (newNetwork.uuid == otherNetwork.checkNetwork.intf.uuid) {
                // is editing
                return false
            }
            if (newNetwork is FWNetworkBridge) {
                val profileUUID = newNetwork.getMeta("profile")
                // A bridge whose "profile" meta names this triple play always conflicts with it,
                // whatever the VLAN settings.
                if (!profileUUID.isNullOrEmpty() && profileUUID == otherNetwork.checkNetwork.intf.uuid) {
                    // editing profile bridge that belongs to triple play
                    return true
                }
            }
        }

        val otherParent = otherNetwork.checkNetwork.parent

        // wlan0'shared network don't need to test with vlan network
        if (port == FWEthernetPort.wlan0 ) {
            // For wlan0 the VLAN rules are skipped. There is a conflict when the other network has
            // no parent, or when the new network's class name equals that parent's class name.
            return (otherParent == null || newNetwork::class.simpleName == otherParent::class.simpleName)
        }

        var checkVlan = otherNetwork.checkNetwork.isOnVlan
        var newVlan = newNetwork.isOnVlan

        // A bridge under a triple play counts as tagged even if its own flag says otherwise.
        if (otherNetwork.checkNetwork is FWNetworkBridge && otherParent is FWNetworkTriplePlay) {
            checkVlan = true
        }

        if (newNetwork is FWNetworkBridge) {
            val meta = newNetwork.getMeta("profile")
            // A bridge with a non-empty "profile" meta counts as tagged.
            if (!meta.isNullOrEmpty()) {
                newVlan = true
            }
        }

        if (checkVlan && newVlan) {
            // Both on vlan, check vlan ID
            return otherNetwork.checkNetwork.vlanID == newNetwork.vlanID
        } else if (!checkVlan && !newVlan) {
            return true
        } else {
            return false
        }
    }

    fun hasEthernetPortConflict(
        network: FWNetwork,
        port: FWEthernetPort,
        startCheckIndex: Int,
        ignoreModel: Boolean = false,
    ):List<CheckConflictNetwork> {
        return hasConflict(network,{
            isPortConflict(network,it,port)
        }, getCheckNetworks(network,startCheckIndex))
    }

    private fun hasBondPortConflict(
        testNetwork: FWNetwork,
        port: FWEthernetPort,
        startCheckIndex: Int
    ): List<CheckConflictNetwork> {
        return hasBondConflict(testNetwork, { isPortConflict(testNetwork, it, port)}, startCheckIndex)
    }

    fun hasSubnetConflict(network: FWNetwork): List<CheckConflictNetwork> {
        return hasSubnetConflict(network, 0)
    }

    fun hasSubnetConflict(network: FWNetwork, startCheckIndex: Int): List<CheckConflictNetwork> {
        return hasConflict(network, { network.isSubnetConflict(it.checkNetwork) }, getCheckNetworks(network,startCheckIndex))
    }

    fun hasVlanIDConflict(network: FWNetwork): List<CheckConflictNetwork> {
        return hasVlanIDConflict(network, 0)
    }

    fun hasVlanIDConflict(network: FWNetwork, startCheckIndex: Int): List<CheckConflictNetwork> {
        return hasConflict(network,{ network.isVlanIDConflict(it.checkNetwork, this) }
            , getCheckNetworks(network,startCheckIndex))
    }

    fun addNetwork(network:FWNetwork) {
        // Duplicates match by identity or by an equal non-empty key. Networks with empty keys
        // match only by identity. A duplicate returns early, so routing is not refixed.
        networks.find { it === network || (it.key.isNotEmpty() && it.key == network.key) }?.let {
            return
        }

        networks.add(network)
        fixRouting()
    }

    fun addNetworks(_networks: List<FWNetwork>) {
        _networks.forEach {
            addNetwork(it)
        }
    }

    fun removeNetwork(network:FWNetwork) {
        this.networks.remove(network)
        // These maps are keyed by the interface keyName, not by the network key.
        metaMaps.remove(network.intf.keyName)
        hwAddressMap.remove(network.intf.keyName)
        fixRouting()
    }

    /**
     * For each other untagged LAN with more than one port, maps it to the ports this network would
     * take from it. A tagged network claims none of its own ports, but a triple play still claims
     * its enabled phone and TV bridge ports.
     */
    fun needReduceLanBridgePort(network: FWNetwork): Map<FWLanNetwork, List<FWEthernetPort>> {
        val checkNetworks = mutableMapOf<FWLanNetwork, List<FWEthernetPort>>()
        val userPorts = mutableListOf<FWEthernetPort>()
        if (!network.isOnVlan) {
            userPorts.addAll(network.ethernetPorts)
        }

        if (network is FWNetworkTriplePlay) {
            if (network.enableIpPhone) {
                network.ipPhoneBridge.let {
                    // The ports are added only when they are not all present already.
                    if (!userPorts.containsAll(it.ethernetPorts)) {
                        userPorts.addAll(it.ethernetPorts)
                    }
                }
            }
            if (network.enableIpTV) {
                network.ipTVBridge.let {
                    if (!userPorts.containsAll(it.ethernetPorts)) {
                        userPorts.addAll(it.ethernetPorts)
                    }
                }
            }
        }

        if (userPorts.isEmpty()) {
            return checkNetworks
        }

        lanInterfaces.forEach { lanNetwork ->
            // Only bridge network can reduce without vlan
            val lanPorts = lanNetwork.ethernetPorts.toMutableList()
            if (!lanNetwork.isOnVlan && network.key != lanNetwork.key && lanNetwork.intf !is FWNetworkVPN && lanPorts.size > 1) {
                if (network is FWWanNetwork) {
                    // remove WiFi port on wan network
                    userPorts.remove(FWEthernetPort.wlan0)
                    lanPorts.remove(FWEthernetPort.wlan0)
                }
                // Sorting by descending ordinal makes removeLast drop the lowest ordinal. For
                // example, with ordinals 3 and 1 both claimed, the port with ordinal 1 stays on
                // the LAN.
                val commonPorts = userPorts.intersect(lanPorts).sortedByDescending { it.ordinal }.toMutableList()
                if (lanPorts.size == commonPorts.size) {
                    // last port should be left at lan
                    commonPorts.removeLast()
                }
                if (commonPorts.isNotEmpty()) {
                    checkNetworks[lanNetwork] = commonPorts
                }
            }
        }

        return checkNetworks
    }

    /**
     * Keeps the routing type in line with the WAN count. A single WAN uses "default" and every WAN
     * is marked primary. Other routing types with several WANs are left alone.
     */
    private fun fixRouting() {
        if (this.hasMultipleWans()) {
            val routing = this.routing
            if (routing.type == "default") {
                routing.type = "primary_standby"
                // reset weight
                wanInterfaces.forEach {
                    // On a switch from "default", weights reset to 50. Of keyNames "eth0" and
                    // "eth1", "eth0" becomes primary. The sort is lexical, so "eth10" sorts before
                    // "eth2".
                    it.routingWeight = 50
                    it.isPrimaryWan = false
                }
                wanInterfaces.sortedBy { it.intf.keyName }[0].isPrimaryWan = true
            } else if (routing.type == "primary_standby") {
                if (wanInterfaces.none { it.isPrimaryWan }) {
                    // An existing primary is kept. Only when none is marked does the first WAN in
                    // list order become primary.
                    wanInterfaces[0].isPrimaryWan = true
                }
            }
        } else {
            routing.type = "default"
            wanInterfaces.forEach {
                it.isPrimaryWan = true
            }
        }
    }

    val bridgeMode: Boolean
        get
        () {
            // True only when one bridge WAN covers every wired port (wlan0 is not counted) and the
            // monitor mode is dhcp.
            val bridgeWan = wanInterfaces.any { network ->
                ( network.isBridgeWAN && network.intf.ethernetPorts.count { it != FWEthernetPort.wlan0} == this.ethernetPortCount)
            }
            return bridgeWan && monitorMode == MonitorMode.dhcp
        }

    fun shouldBeVlanWanInBridgeMode(bridgeMode:Boolean, network: FWWanNetwork): Boolean {
        if (bridgeMode) {
            // Another untagged bridge WAN already holds the ports, so this WAN has to go on a
            // VLAN.
            return wanInterfaces.any { it.isBridgeWAN && !it.intf.isOnVlan && it.key != network.key }
        }
        return false
    }

    fun toJSON(box: FWBox? = null, ts: Long = 0): JSONObject {
        val parent = JSONObject()
        // Cleared so each serialization starts without entries from an earlier call.
        metaUUIDUsed.clear()
        return parent.apply {
            buildInterface(this, box)
            buildHostapd(this)
            buildDHCPServers(this)
            buildSshd(this)
            buildDns(this)
            buildRoute(this)
            buildNats(this)

            // These services are left out entirely in bridge mode.
            if (!bridgeMode) {
                buildUpnps(this)
                buildMdns(this)
                buildSSDP(this,box)
                buildNatPassthrough(this)
                buildIGMP(this)
            }

            buildICMP(this)

            put("version", 1)

            if (ts > 0) {
                put("ts", ts)
            } else {
                // A ts of zero or less keeps the loaded timestamp. optLong gives 0 when the key is
                // absent.
                put("ts", config.optLong("ts"))
            }

            JSONObject().apply {
                put("platform", "android")
                put("version", "1.61.88 (1740)")

                if (bondLags.isNotEmpty()) {
                    val formattedPorts = mutableSetOf<FWEthernetPort>()
                    val lagArray = JSONArray()
                    val hashPolicyArray = JSONArray()
                    bondLags.forEach {
                        val ports = it.ethernetPorts
                        // A lag whose ports were all written already is skipped. The hash array
                        // stays index-aligned with the bond array and defaults to "layer2+3".
                        if (!formattedPorts.containsAll(ports)) {
                            formattedPorts.addAll(ports)
                            val portNames = mutableListOf<String>()
                            ports.forEach { port ->
                                portNames.add(port.name)
                            }
                            lagArray.put(toJSONArray(portNames))
                            hashPolicyArray.put(it.sysOpts["bonding/xmit_hash_policy"] ?: "layer2+3")
                        }
                    }
                    put("bond", lagArray)
                    put("bondSettings", JSONObject().apply {
                        put("hash", hashPolicyArray)
                    })
                }

                appUpnp?.let {
                    lanInterfaces.forEach {
                        // LANs without an entry get a default: false for VPN, otherwise the app's
                        // "all" value.
                        if (appUpnp?.lanUUIDS?.get(it.key) == null) {
                            appUpnp?.lanUUIDS?.put(it.key,
                                (if (it.intf is FWNetworkVPN) {
                                    false
                                } else appUpnp!!.all)
                            )
                        }
                    }

                    // removed Lan networks that are not exist
                    appUpnp?.lanUUIDS?.toMap()?.forEach {
                        if (lanInterfaces.none { lan -> lan.key == it.key }) {
                            appUpnp?.lanUUIDS?.remove(it.key)
                        }
                    }
                    put("upnp",it.toJSON())
                }

                parent.put("app",this)
            }

            if (config.has("apc")) {
                put("apc",config.optJSONObject("apc"))
            }

            if (config.has("profile")) {
                put("profile", config.optJSONObject("profile"))
            }

            if (config.has("assets")) {
                put("assets", config.optJSONObject("assets"))
            }

            if (config.has("assets_template")) {
                put("assets_template", config.optJSONObject("assets_template"))
            }
        }
    }

    fun toCompatibleJSON(): JSONObject {
        // Drops or strips networks that older "gold" boxes cannot parse, then stamps the current
        // time.
        val config = duplicate()

        if (this.boxModel == "gold") {
            if (boxVersion < 1.9731) {
                config.networks.removeAll { it.intf is FWNetworkVPN && it.isOnVlan }
            }
            if (boxVersion < 1.974) {
                // drop wlan0 from network ports on older box versions
                config.networks.forEach {
                    it.intf.removeEthernetPort(FWEthernetPort.wlan0)
                }
            }
            // Runs after the wlan0 strip, so a network whose only port was wlan0 is removed too.
            config.networks.removeAll { it.intf.ethernetPorts.isEmpty() }
        }

        return config.toJSON(null, System.currentTimeMillis())
    }

    fun duplicate(): FWNetworkConfig {
        val currentConfig = currentConfig
        val newConfigure = load(
            currentConfig.toJSON(null, 0),
            null,
            currentConfig.boxPolicy,
            currentConfig.boxModel,
            currentConfig.monitorMode
        )
        return newConfigure
    }

    private fun buildLanNats(nats: JSONObject, lan: FWNetwork, wan: FWNetwork) {
        // The rule key joins the two keyNames, for example "br0-eth0". Every rule gets the same
        // srcSubnets.
        nats.put("${lan.intf.keyName}-${wan.intf.keyName}", JSONObject().apply {
            put("in", lan.intf.keyName)
            put("out", wan.intf.keyName)
            val subnets = JSONArray()
            srcSubnets.forEach {
                subnets.put(it)
            }
            put("srcSubnets", subnets)
            if (lan.intf.enableIPV6 && lan.intf.ipv6Pack.interfaceType == IPV6InterfaceType.prefixDelegation) {
                // if the lan is prefixDelegation and the got prefix from another WAN
                // we need to enable ipv6 nat
               lan.intf.getIPv6DelegateFromWan(this@FWNetworkConfig)?.let {
                    // IPv6 NAT is set only when the delegated prefix comes from a WAN other than
                    // this rule's output.
                    if (it.intf.uuid != wan.intf.uuid) {
                        put("ipv6",true)
                    }
                }
            }
        })
    }

    private fun buildMdns(parent: JSONObject) {
        val mdns_reflector = JSONObject()
        networks.forEach {
            // Entries are keyed by keyName, so a later network with the same keyName overwrites an
            // earlier one.
            mdns_reflector.put(it.intf.keyName, JSONObject().apply {
                put("enabled",it.enableMDNS)
            })
        }
        parent.put("mdns_reflector", mdns_reflector)
    }
}
