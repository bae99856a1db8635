package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.wireguard.KeyPair
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import org.json.JSONObject
import java.util.UUID

class FWNetworkConfig {
    private var appUpnp: FWAppUpnp? = null
    private lateinit var config: JSONObject
    private lateinit var networks: MutableList<FWNetwork>
    private lateinit var monitorMode: MonitorMode
    private lateinit var boxModel: String

    private lateinit var routing: FWRouting
    private lateinit var srcSubnets: Set<String>
    private lateinit var staticRoutes: MutableList<FWStaticRoute>


    private fun loadRouting() {
        val configRouting = config.optJSONObject("routing")
        if (configRouting != null) {
            val configRoutingGlobal = configRouting.optJSONObject("global")
            val configRoutingGlobalDefault = configRoutingGlobal?.optJSONObject("default")

            if (configRoutingGlobalDefault != null) {
                parseRoutingConfig(configRoutingGlobalDefault)
            }

            // static route config
            val configStaticRoutes = configRoutingGlobal?.optJSONObject("static")
            if (configStaticRoutes != null) {
                val jsonArray = configStaticRoutes.optJSONArray("routes")

                if (jsonArray != null) {
                    for (i in 0 until jsonArray.length()) {
                        val staticRoute = FWStaticRoute()
                        staticRoute.parseFromJson(jsonArray.optJSONObject(i))
                        // Routes are appended to the existing list, so loading twice without
                        // clearing duplicates them.
                        this.staticRoutes.add(staticRoute)
                    }
                }
            }

            val routingGlobalExtra = configRoutingGlobal?.optJSONObject("extra")
            if (routingGlobalExtra != null) {
                // notes
                val storedNotes = routingGlobalExtra.optJSONArray("staticRouteNotes")
                if (storedNotes != null) {
                    for (i in 0 until storedNotes.length()) {
                        // Notes are matched to static routes by array position; entries past the
                        // last parsed route are dropped.
                        if (i < this.staticRoutes.size) {
                            this.staticRoutes[i].notes = storedNotes.optString(i)
                        }
                    }
                }

                // timestamps
                val storedCreateDates =
                    routingGlobalExtra.optJSONArray("staticRouteCreateDates")
                if (storedCreateDates != null) {
                    for (i in 0 until storedCreateDates.length()) {
                        // Create dates use the same positional pairing as notes, so both arrays
                        // must follow the order of "routes".
                        if (i < this.staticRoutes.size) {
                            this.staticRoutes[i].timestamp = storedCreateDates.optDouble(i)
                        }
                    }
                }
            }
        }
    }

    private fun loadIGMP() {
        val igmpProxy = config.optJSONObject("igmp_proxy") ?: return

        val wans = getWanInterfaces()
        wans.forEach {
            // Only the presence of the WAN's key matters; its value is ignored, and a missing key
            // never turns IGMP off.
            if (igmpProxy.has(it.intf.keyName)) {
                it.enableIGMP = true
            }
        }
    }

    private fun loadMDNS() {
        val mDnsReflector = config.optJSONObject("mdns_reflector") ?: return

        networks.forEach {
            val reflector = mDnsReflector.optJSONObject(it.intf.keyName)
            // A LAN without a reflector entry keeps its current enableMDNS value.
            if (reflector != null) {
                it.enableMDNS = reflector.optBoolean("enabled", false)
            }
        }
    }

    private fun loadSSDP() {
        val mRoute = config.optJSONObject("mroute") ?: return

        this.networks.forEach {
            val route = mRoute.optJSONObject(it.intf.keyName)

            if (route != null) {
                val routes = route.optJSONArray("routes")
                if (routes != null) {
                    for (i in 0 until routes.length()) {
                        val obj = routes.optJSONObject(i)

                        // SSDP multicast address
                        if (obj.optString("cidr") == "239.255.255.250") {
                            it.enableSSDP = true
                        }
                    }
                }
            }
        }
    }

    private fun loadDNS() {
        val dns = config.optJSONObject("dns") ?: return

        // WAN Networks
        getWanInterfaces().forEach {
            val dnsWan = dns.optJSONObject(it.intf.keyName)

            if (dnsWan != null) {
                it.enableDNS = dnsWan.optBoolean("useNameserversFromWAN", false)
            }
        }

        // VPN Networks
        getLanInterfaces().filter {
            it.intf is FWNetworkVPN
        }.forEach {
            val dnsVpn = dns.optJSONObject(it.intf.keyName)

            if (dnsVpn != null) {
                val nameServers = dnsVpn.optJSONArray("nameservers")

                // Only the first two nameservers are kept, as dns1 and dns2; any further entries
                // are ignored.
                if (nameServers != null && nameServers.length() > 0) {
                    it.intf.ipv4Pack.dns1 = nameServers.optString(0)

                    if (nameServers.length() > 1) {
                        it.intf.ipv4Pack.dns2 = nameServers.optString(1)
                    }
                }
            }
        }
    }

    fun getOfflineWan(box: FWBox): FWWanNetwork? {
        var offlineWan: FWWanNetwork? = null

        // An offline WAN is looked for only with two or more WANs and at least one ready, so a
        // fully down setup reports the primary. A WAN with no status counts as not ready here, but
        // is never picked as the offline one.
        if (hasMultipleWans()) {
            val onlineExists = getWanInterfaces().any { owner ->
                box.getNetworkStatus(owner, this)?.ready ?: false
            }

            if (onlineExists) {
                offlineWan = getWanInterfaces().find {
                    val status = box.getNetworkStatus(it, this)
                    status != null && !status.ready
                }
            }
        }

        if (offlineWan == null) {
            offlineWan = getPrimaryWanInterface()
        }

        return offlineWan
    }

    fun getPrimaryWanInterface(): FWWanNetwork? {
        val wans = networks.filterIsInstance<FWWanNetwork>()

        // If no WAN is flagged primary, the first WAN in network order stands in.
        return wans.firstOrNull { it.isPrimaryWan }
            ?: if (wans.isNotEmpty()) { wans[0] } else { null }
    }

    fun getSecondaryWanInterface(): FWWanNetwork? {
        val wans = networks.filterIsInstance<FWWanNetwork>()

        // Falls back to the second WAN only when every WAN is flagged primary.
        return wans.firstOrNull { !it.isPrimaryWan }
            ?: if (wans.size > 1) { wans[1] } else { null }
    }

    fun getWanInterfaces(): List<FWWanNetwork> {
        // false sorts before true, so the primary WAN comes first, then the rest by keyName.
        return networks.filterIsInstance<FWWanNetwork>().sortedWith(compareBy({ !it.isPrimaryWan }, { it.intf.keyName }))
    }

    fun getSortedWanInterfaces(): List<FWWanNetwork> {
        // In primary_standby the primary leads regardless of state; otherwise enabled WANs lead,
        // then by keyName.
        return if (routing.type == "primary_standby") {
            networks.filterIsInstance<FWWanNetwork>().sortedWith(compareBy({ !it.isPrimaryWan }, { !it.intf.enabled }, { it.intf.keyName }))
        } else {
            networks.filterIsInstance<FWWanNetwork>().sortedWith(compareBy({ !it.intf.enabled }, { it.intf.keyName }))
        }
    }

    fun isUPNPEnabled(): Boolean {
        // The app-level UPnP flag overrides per-WAN settings; otherwise any WAN with UPnP counts.
        return if (this.appUpnp?.enabled == true) {
            true
        } else {
            val enabledWan = getWanInterfaces().find {
                it.enableUpnp
            }

            enabledWan != null
        }
    }

    fun getIpv6EnableOnWans(): Boolean {
        val enabledWan = getWanInterfaces().find {
            it.intf.enableIPV6
        }

        return enabledWan != null
    }

    fun setPrimaryWan(intf: String) {
        getWanInterfaces().forEach {
            // A name matching no WAN clears the primary flag on all of them.
            it.isPrimaryWan = it.intf.keyName == intf
        }
    }

    fun getWireGuardLan(): FWLanNetwork? {
        return getLanInterfaces().find {
            // Only the WireGuard LAN named wg0 qualifies, even when several exist.
            it.intf is FWNetworkWireGuard && it.intf.keyName == "wg0"
        }
    }

    fun getWgs(): List<FWNetworkWireGuard> {
        val lans = getLanInterfaces()

        return lans.filter { it.intf is FWNetworkWireGuard }.map { it.intf as FWNetworkWireGuard }
    }

    fun getLanInterfaces(): List<FWLanNetwork> {
        return networks.filterIsInstance<FWLanNetwork>()
    }

    fun lanInterfacesEnabled(box: FWBox): List<FWNetwork> {
        return networks.filter {
            // Non-VPN LANs are always included, OpenVPN only when the box shows it, and WireGuard
            // always; the enabled flag is not checked.
            it is FWLanNetwork && it.intf !is FWNetworkVPN
                    || it.intf is FWNetworkOpenVPN && box.isOpenVPNVisible
                    || it.intf is FWNetworkWireGuard
        }.sortedWith(compareBy({ it.intf.keyName }, { it.intf.name }))
    }

    fun isSrcSubnetExisting(value: String): Boolean {
        // VPN LANs are skipped in the prefix check; a subnet clashes only with srcSubnets or a
        // non-VPN LAN's IPv4 prefix.
        if (srcSubnets.contains(value)) {
            return true
        }

        // subnet already used by a non-VPN LAN
        val lanInterfacesExcludeVpn = getLanInterfaces().filter {
            it.intf !is FWNetworkVPN
        }

        return lanInterfacesExcludeVpn.any {
            NetworkUtil.getIPv4Prefix(it.intf.ipv4Pack.ipv4) == NetworkUtil.getIPv4Prefix(value)
        }
    }

    /*********** build default networks ***********/

    private fun buildDefaultDHCPWan(isBridgeMode: Boolean) {
        val wan = FWNetwork.createDefaultWan(getEthernetPorts(), monitorMode, isBridgeMode, FWNetworkIPAllocation.dhcp)

        val eth0 = FWEthernetPort.getDefaultPairingPort(boxModel, monitorMode)
        wan.addEthernetPort(eth0)

        addNetwork(wan)
    }

    private fun buildDefaultStaticWan(isBridgeMode: Boolean) {
        val wan = FWNetwork.createDefaultWan(getEthernetPorts(), monitorMode, isBridgeMode, FWNetworkIPAllocation.static)

        val eth0 = FWEthernetPort.getDefaultPairingPort(boxModel, monitorMode)
        wan.addEthernetPort(eth0)

        addNetwork(wan)
    }

    fun buildDefaultLan() {
        val lan = FWNetwork.createDefaultBridgeLan()

        // default pairing port
        val eth0 = FWEthernetPort.getDefaultPairingPort(boxModel, monitorMode)

        // add all ethernet ports to lan excluding eth0
        getEthernetPorts().filter {
            // The pairing port belongs to the default WAN, so it is left out of the bridge LAN.
            it != eth0
        }.forEach {
            lan.addEthernetPort(it)
        }

        // IPv6 stays off only in DHCP monitor mode without bridging.
        lan.intf.enableIPV6 = monitorMode != MonitorMode.dhcp || bridgeMode == true
        lan.intf.enableDHCPServerV6 = true

        addNetwork(lan)
    }

    private fun buildDefaultOpenVPN() {
        val lan = FWLanNetwork(FWNetworkOpenVPN())

        lan.intf.name = "OpenVPN"
        lan.intf.uuid = UUID.randomUUID().toString()
        lan.intf.enabled = true
        lan.intf.sshd = true
        lan.enableMDNS = true
        lan.enableEchoRequest = true
        lan.enableDNS = true

        addNetwork(lan)
    }

    fun buildDefaultWireGuard(): FWLanNetwork {
        val w = FWNetworkWireGuard()
        // Each call creates a new key pair and a new random IPv4 subnet.
        w.key = KeyPair()

        val lan = FWLanNetwork(w)

        lan.intf.name = "WireGuard"
        lan.intf.uuid = UUID.randomUUID().toString()
        // Unlike OpenVPN, the default WireGuard LAN starts disabled with static addressing. It is
        // returned so the caller can adjust it.
        lan.intf.enabled = false
        lan.intf.sshd = true
        lan.enableMDNS = true
        lan.enableEchoRequest = true
        lan.enableDNS = true

        lan.generateRandomIPv4Pack()
        lan.intf.ipAllocation = FWNetworkIPAllocation.static

        addNetwork(lan)

        return lan
    }

    private fun buildDefaultPPPoE(userName: String, password: String) {
        // PPPoE always uses router mode without bridging, whatever the box's monitor mode. The
        // casts below throw if the created interface is not FWNetworkPPPoE.
        val wan = FWNetwork.createDefaultWan(getEthernetPorts(), MonitorMode.router, false, FWNetworkIPAllocation.pppoe)

        (wan.intf as FWNetworkPPPoE).userName = userName
        (wan.intf as FWNetworkPPPoE).password = password

        val eth0 = FWEthernetPort.getDefaultPairingPort(
            boxModel,
            MonitorMode.router
        )

        wan.addEthernetPort(eth0)

        addNetwork(wan)
    }
}
