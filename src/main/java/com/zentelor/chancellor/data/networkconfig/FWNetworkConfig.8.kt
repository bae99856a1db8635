package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.data.NetworkProfile
import com.zentelor.chancellor.data.policy.FWBoxPolicy
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.model.MonitorMode
import org.json.JSONObject

class FWNetworkConfig() {

    data class CheckConflictNetwork(val name: String, val checkNetwork: FWNetwork)

    companion object {
        val NATPassThroughProtocols = arrayListOf("pptp", "l2tp", "ipsec", "h323", "sip")

        /**
         * Shared, mutable instance. Each create* call replaces it, while convertFromBridgeMode
         * edits whichever instance is current.
         */
        var currentConfig = FWNetworkConfig()

        fun createTriplePlay(model: String, mode: MonitorMode): FWNetworkConfig {
            currentConfig = FWNetworkConfig()
            currentConfig.monitorMode = mode
            currentConfig.boxModel = model

            // The cast below assumes this factory returns an FWNetworkTriplePlay; any other type
            // throws ClassCastException.
            val wan = FWNetwork.createDefaultTriplePlayWan(currentConfig.getEthernetPorts(),
                mode, FWNetworkIPAllocation.pppoe)
            (wan as FWNetworkTriplePlay).enableIpTV = true
            currentConfig.addNetwork(wan)
            currentConfig.buildDefaultOpenVPN()
            return currentConfig
        }

        fun createPPPOE(model: String, mode: MonitorMode, userName: String, password: String): FWNetworkConfig {
            currentConfig = FWNetworkConfig()
            currentConfig.monitorMode = mode
            currentConfig.boxModel = model
            currentConfig.buildDefaultPPPoE(userName, password)
            currentConfig.buildDefaultLan()
            currentConfig.buildDefaultOpenVPN()
            return currentConfig
        }

        fun createStaticIPConfig(model: String, mode: MonitorMode, isBridge: Boolean): FWNetworkConfig {
            currentConfig = FWNetworkConfig()
            currentConfig.monitorMode = mode
            currentConfig.boxModel = model

            currentConfig.buildDefaultStaticWan(isBridge)
            currentConfig.buildDefaultOpenVPN()
            return currentConfig
        }

        fun createDefault(model: String, mode: MonitorMode, isBridge: Boolean): FWNetworkConfig {
            currentConfig = FWNetworkConfig()
            currentConfig.monitorMode = mode
            currentConfig.boxModel = model

            currentConfig.buildDefaultDHCPWan(isBridge)
            if (!isBridge) currentConfig.buildDefaultLan()
            currentConfig.buildDefaultOpenVPN()

            return currentConfig
        }

        fun convertFromBridgeMode(mode: MonitorMode): FWNetworkConfig {
            currentConfig.monitorMode = mode
            val wan = currentConfig.getPrimaryWanInterface()
            if (wan != null) {
                // Every Ethernet port is detached from the WAN before its bridge is swapped out.
                FWEthernetPort.values().forEach {
                    wan.removeEthernetPort(it)
                }
                // Replace the bridge by its underlying interface, keeping the bridge's settings
                val bridge = wan.intf as FWNetworkBridge
                wan.intf = bridge.intf
                wan.intf.copyFrom(bridge)
                wan.sourceNat = true
            }
            // Drops every other network whose IPv4 lies in the new WAN subnet, judged by the WAN
            // mask. Nothing is removed when there is no primary WAN.
            currentConfig.networks.removeAll { network ->
                wan != null && network != wan && NetworkUtil.isInSameSubnet(wan.intf.ipv4Pack.mask,
                    wan.intf.ipv4Pack.ipv4, network.ipv4Pack.ipv4)
            }
            return currentConfig
        }

        fun load(networkConfig: JSONObject, networkProfiles: List<NetworkProfile>?, boxPolicy: FWBoxPolicy?, model: String, monitorMode: MonitorMode): FWNetworkConfig {
            val config = FWNetworkConfig(networkConfig, networkProfiles, boxPolicy)
            config.monitorMode = monitorMode
            config.boxModel = model
            config.loadBond()
            config.loadPPPoE()
            config.loadOpenVPN()
            config.loadWireGuard()
            config.loadPhy()
            config.loadWLAN()
            config.loadVlan("wan")
            config.loadBridge()
            config.loadVlan("lan")
            config.loadHostapd()
            config.loadUpnps()
            config.loadSshd()
            config.loadRouting()

            config.loadDNS()
            config.loadMDNS()
            config.loadSSDP()
            config.loadNAT()
            config.loadNatPassthrough()
            config.loadICMP()
            config.loadIGMP()
            config.loadApp()

            if (boxPolicy != null) {
                val primaryWan = config.getPrimaryWanInterface()
                config.getWanInterfaces().forEach {
                    // Speed becomes null when the policy has no app or bandwidth entry. Without a
                    // box policy, speeds are not touched.
                    it.internetSpeed = boxPolicy.app?.bandwidth?.getConfig(it, primaryWan)?.internetSpeed
                }
            }

            // Built only after all loaders have added their networks. With duplicate keys, the
            // last network wins. The create* factories never set this map.
            config.networksMap = config.networks.associateBy { it.key }
            return config
        }
    }

    val config: JSONObject
    private val boxPolicy: FWBoxPolicy?
    val networks: MutableList<FWNetwork> = mutableListOf()
    /**
     * Set only by load(); reading it on a config built any other way throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var networksMap: Map<String, FWNetwork>
    lateinit var monitorMode: MonitorMode
    lateinit var boxModel: String

    /**
     * Compares against the phone's own addresses (Wi-Fi plus all IPv4s) using the phone's mask,
     * not the network's. WANs are checked before LANs. Returns the matching interface, not the
     * network.
     */
    fun findNetworkInSameSubnet(includingWan: Boolean): FWNetwork? {
        val context = MainApplication.appContext
        val wlanAddress = NetworkUtil.getWiFiIPv4()
        val currentIPs = NetworkUtil.getNetworkIP4s().toMutableSet()
        currentIPs.add(wlanAddress)
        val mask = NetworkUtil.getMaskStr(context)
        val isInSameSubnetWithDeviceAnyNetwork = { address: String ->
            currentIPs.any { NetworkUtil.isInSameSubnet(mask, it, address) }
        }

        if (includingWan) {
            val wans = networks.filterIsInstance<FWWanNetwork>()
            for (n in wans) {
                if (isInSameSubnetWithDeviceAnyNetwork(n.intf.ipv4Pack.ipv4)) {
                    return n.intf
                }
            }
        }

        val lans = networks.filterIsInstance<FWLanNetwork>()
        for (n in lans) {
            if (isInSameSubnetWithDeviceAnyNetwork(n.intf.ipv4Pack.ipv4)) {
                return n.intf
            }
            // Mesh WireGuard: also check the subnets routed to its peers
            if (n.intf is FWNetworkWireGuard && (n.intf as FWNetworkWireGuard).meshId.isNotEmpty()) {
                val vpn = n.intf as FWNetworkWireGuard
                val peers = vpn.peers.flatMap { it.allowedIPs.filterNot {
                    it.endsWith("/32")
                } }.map { it.split("/")[0] }.toSet()

                for (peer in peers) {
                    if (isInSameSubnetWithDeviceAnyNetwork(peer)) {
                        return n.intf
                    }
                }
            }
        }
        return null
    }

    /**
     * Unlike findNetworkInSameSubnet, this uses each network's own mask, skips VPN LANs, and
     * returns the network rather than its interface.
     */
    fun findSameSubnetNetwork(includingWan: Boolean, ip: String): FWNetwork? {
        if (includingWan) {
            val wans = networks.filterIsInstance<FWWanNetwork>()
            for (n in wans) {
                if (NetworkUtil.isInSameSubnet(n.intf.ipv4Pack.mask,
                        n.intf.ipv4Pack.ipv4,
                        ip)) {
                    return n
                }
            }
        }

        val lan = networks.filterIsInstance<FWLanNetwork>()
            .filter { it.intf !is FWNetworkVPN }
        for (n in lan) {
            if (NetworkUtil.isInSameSubnet(n.intf.ipv4Pack.mask,
                    n.intf.ipv4Pack.ipv4,
                    ip)) {
                return n
            }
        }
        return null
    }

    fun isInLanSubNets(ip: String): Boolean {
        return this.getLanInterfaces().map {
            it.intf.ipv4Pack
        }.any {
            NetworkUtil.isInSameSubnet(it.mask, ip, it.ipv4)
        }
    }

    fun fixByMonitorMode(monitorMode: MonitorMode, isBridge: Boolean) {
        when(monitorMode) {
            MonitorMode.spoof, MonitorMode.router-> {
                getPrimaryWanInterface()?.intf?.enableDHCPServer = false
            }
            MonitorMode.dhcp-> {
                getPrimaryWanInterface()?.let {
                    wan->
                    wan.intf.enableDHCPServer = !isBridge
                    if (!isBridge) {
                        wan.intf.enableDHCPServerV6 = false
                        val subnet = wan.intf.ipv4Pack.ipWithSubnet
                        if (subnet.isNotEmpty()) {
                            wan.intf.enableDHCPServer = true
                            wan.intf.dhcpServer.withIpv4Subnet = subnet
                        }
                    }
                }

                if (!isBridge) {
                    getLanInterfaces().forEach {
                        it.intf.enableIPV6 = false
                    }
                }
            }
            else-> {}
        }
    }

    fun extraSetupByMonitorMode(monitorMode: MonitorMode, isBridge: Boolean) {
        when(monitorMode) {
            MonitorMode.spoof-> extraSetupBySimpleMode()
            MonitorMode.router-> extraSetupByRouterMode()
            MonitorMode.dhcp -> if (isBridge) extraSetupByBridgeMode() else extraSetupByDHCPMode()
            else-> {}
        }
    }


    fun getEthernetPortCount(): Int {
        return FWEthernetPort.getEthernetPortCount(boxModel)
    }

    fun getEthernetPorts(): List<FWEthernetPort> {
        return FWEthernetPort.getEthernetPorts(boxModel)
    }

    /**
     * DHCP serving is switched off after extraSetupByMode, so it stays off whatever that call set.
     */
    private fun extraSetupBySimpleMode() {
        getPrimaryWanInterface()?.let {
            FWNetwork.extraSetupByMode(it, MonitorMode.spoof, false)
            it.intf.enableDHCPServer = false
        }
    }

    private fun extraSetupByRouterMode() {
        getPrimaryWanInterface()?.let {
            FWNetwork.extraSetupByMode(it, MonitorMode.router, false)
            it.intf.enableDHCPServer = false
        }
    }

    private fun extraSetupByBridgeMode() {
        getPrimaryWanInterface()?.let {
            FWNetwork.extraSetupByMode(it, MonitorMode.dhcp, true)
            it.intf.enableDHCPServer = false
        }
    }

    private fun extraSetupByDHCPMode() {
        getLanInterfaces().forEach {
            it.intf.enableIPV6 = false
        }
        getPrimaryWanInterface()?.let {
            // A DHCP-assigned WAN is made static first, so the subnet read below comes from the
            // converted interface.
            if (it.intf.ipAllocation == FWNetworkIPAllocation.dhcp) {
                it.convertToStatic()
            }

            it.intf.enableDHCPServerV6 = false
            val subnet = it.intf.ipv4Pack.ipWithSubnet
            // With an empty subnet, the DHCP server flag is left as it was, unlike
            // fixByMonitorMode.
            if (subnet.isNotEmpty()) {
                it.intf.enableDHCPServer = true
                it.intf.dhcpServer.withIpv4Subnet = subnet
            }
            // Runs after the DHCP settings above have been applied.
            FWNetwork.extraSetupByMode(it, MonitorMode.dhcp, false)
        }
    }
}
