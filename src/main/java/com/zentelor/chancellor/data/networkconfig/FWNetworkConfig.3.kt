package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.toJSONArray
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import org.json.JSONArray
import org.json.JSONObject

class FWNetworkConfig {
    private val config: JSONObject
    private val networks: List<FWNetwork>
    private var natPassthrough: FWNatPassthrough
    private var appUpnp: FWAppUpnp?
    private var routing: FWRouting
    private var boxModel: String?
    private var monitorMode: MonitorMode
    private val staticRoutes: List<FWStaticRoute>

    private fun buildSSDP(parent: JSONObject, box: FWBox) {
        val mroute = JSONObject()
        val lans = this.lanInterfaces
        // WireGuard LANs never get an SSDP source route. Each route forwards the SSDP multicast
        // group to every other non-VPN LAN.
        lans.filter { it.enableSSDP && it.intf !is FWNetworkWireGuard }.forEach { intf ->
            val routes = JSONArray()
            val route = JSONObject()
            route.put("cidr", "239.255.255.250")
            // The source LAN is left out so multicast is not sent back to where it came from.
            val oifs = lans.filter { it.intf !is FWNetworkVPN && it.intf.keyName != intf.intf.keyName }
                .map { it.intf.keyName }
                .toMutableList().filter { it != intf.intf.keyName }
            route.put("oifs", oifs.toJSONArray())
            routes.put(route)

            val object2 = JSONObject()
            object2.put("routes", routes)
            mroute.put(intf.intf.keyName, object2)
        }

        parent.put("mroute", mroute)
    }

    private fun buildNatPassthrough(parent: JSONObject) {
        val nat_passthrough = JSONObject()

        val protocols = this.natPassthrough.protocols
        for ((k, v) in protocols) {
            val object2 = JSONObject()
            object2.put("enabled", v.enable)
            nat_passthrough.put(k, object2)
        }

        parent.put("nat_passthrough", nat_passthrough)
    }

    private fun buildUpnps(parent: JSONObject) {
        val extIntf: FWWanNetwork?
        var enableUPnP: Boolean
        // check if there are any wan with enableUpnp:true
        if (appUpnp == null) {
            val uPnPenabledInterfaces = this.wanInterfaces.filter { it.enableUpnp }
            extIntf = uPnPenabledInterfaces.getOrNull(0)
            enableUPnP = extIntf != null
        } else {
            extIntf = this.wanInterfaces.getOrNull(0)
            enableUPnP = appUpnp?.enabled == true && appUpnp?.all == true
        }

        val upnp = JSONObject()
        val hasMultipleWans = hasMultipleWans()
        if (enableUPnP) {
            if (extIntf != null) {
                val configure = FWUpnp()
                configure.extIntf = extIntf.intf.keyName
                // One JSON object is shared by every non-VPN LAN.
                val object3 = configure.toJSON(hasMultipleWans)
                networks.filter { it is FWLanNetwork && it.intf !is FWNetworkVPN }
                    .forEach {
                        upnp.put(it.intf.keyName, object3)
                    }
                parent.put("upnp", upnp)
            }
        } else {
            // in case of custom setup and UPnP not enabled for all, only enable in configured networks
            if (appUpnp?.enabled == true && extIntf != null) {
                appUpnp?.lanUUIDS?.forEach { (uuid, enabled) ->
                    val configure = FWUpnp()
                    configure.enabled = enabled
                    configure.extIntf = extIntf.intf.keyName
                    val object2 = configure.toJSON(hasMultipleWans)

                    // UUIDs with no matching non-VPN LAN are skipped.
                    val network = networks.find { it is FWLanNetwork && it.intf !is FWNetworkVPN && it.key == uuid }
                    if (network != null)
                        upnp.put(network.intf.keyName, object2)
                }
                parent.put("upnp", upnp)
            }
        }
    }

    private fun buildNats(parent: JSONObject) {
        val nats = JSONObject()
        val wans = this.networks.filterIsInstance<FWWanNetwork>()
        val lans = this.networks.filter { it is FWLanNetwork && it.intf !is FWNetworkOpenVPN }
        // In bridge mode only WireGuard LANs are NATed, to every WAN whatever its sourceNat flag.
        if (bridgeMode) {
            lans.filter { it.intf is FWNetworkWireGuard }.forEach { lan ->
                wans.forEach { wan ->
                    buildLanNats(nats, lan, wan)
                }
            }
        } else {
            lans.forEach { lan ->
                wans.filter { it.sourceNat }.forEach { wan ->
                    buildLanNats(nats, lan, wan)
                }
            }

            // A self-NAT entry uses the same interface for in and out, keyed e.g. "eth0-eth0".
            wans.filter { it.enableSelfNAT }.forEach { wan ->
                val nat = JSONObject()
                nat.put("in", wan.intf.keyName)
                nat.put("out", wan.intf.keyName)

                nats.put("${wan.intf.keyName}-${wan.intf.keyName}", nat)
            }
        }

        this.lanInterfaces.filter { it.nats.isNotEmpty() }.forEach { lan ->
            lan.nats.forEach { nicName ->
                val found = this.lanInterfaces.any { it.intf.keyName == nicName }
                // Skips names that are not a known LAN, and the LAN itself.
                if (!found || nicName == lan.intf.keyName) return@forEach

                val nat = JSONObject()
                nat.put("in", lan.intf.keyName)
                nat.put("out", nicName)

                nats.put("${lan.intf.keyName}-${nicName}", nat)
            }
        }

        parent.put("nat", nats)
    }

    private fun buildRoute(parent: JSONObject) {
        val default = JSONObject()
        val wans = this.wanInterfaces
        if (wans.isNotEmpty()) {
            val hasMultipleWans = hasMultipleWans()
            // With several WANs outside router mode, this falls through to a single default WAN.
            if (hasMultipleWans && monitorMode == MonitorMode.router) {
                default.put("type", routing.type)
                if (routing.type == "load_balance") {
                    val nexthops = JSONArray()
                    wans.forEach { wan ->
                        val nexthop = JSONObject()
                        nexthop.put("viaIntf", wan.intf.keyName)
                        nexthop.put("weight", wan.routingWeight)
                        nexthops.put(nexthop)
                    }
                    default.put("nextHops", nexthops)
                } else if (routing.type == "primary_standby") {
                    // The primary WAN goes under "viaIntf". The others take viaIntf2, viaIntf3,
                    // ... in list order, skipping the primary.
                    var index = 2
                    wans.forEach { wan ->
                        if (wan.isPrimaryWan) {
                            default.put("viaIntf", wan.intf.keyName)
                        } else {
                            default.put("viaIntf$index", wan.intf.keyName)
                            index++
                        }
                    }
                    default.put("failback", routing.autoFailback)
                }
            }else {
                // Stable sorts: lowest routingIndex wins, and keyName breaks ties, e.g. (eth1, 1),
                // (eth0, 1), (eth2, 0) gives eth2. Indexing [0] is fine because wans is non-empty
                // here.
                default.put("viaIntf", wans.sortedBy { it.intf.keyName }.sortedBy { it.routingIndex }[0].intf.keyName)
            }
        }

        val routeOidInfo = JSONObject()

        if (staticRoutes.isNotEmpty()) {
            val routes = JSONArray()
            // notes and timestamps run parallel to routes, so entry i of each belongs to static
            // route i.
            val notes = JSONArray()
            val timestamps = JSONArray()

            val statics = staticRoutes
            val extra = JSONObject()
            statics.forEach { route ->
                routes.put(route.toJSON())
                notes.put(route.notes)
                timestamps.put(route.timestamp)
            }
            extra.put("staticRouteNotes", notes)
            extra.put("staticRouteCreateDates", timestamps)

            val static = JSONObject()
            static.put("routes", routes)

            routeOidInfo.put("static", static)
            routeOidInfo.put("extra", extra)
        }

        routeOidInfo.put("default", default)

        val global = JSONObject()
        global.put("global", routeOidInfo)
        parent.put("routing", global)
    }

    private fun setDnsNameservers(json: JSONObject, ns: List<String>) {
        if (ns.isNotEmpty()) {
            val array = JSONArray()
            ns.forEach { server ->
                array.put(server)
            }
            json.put("nameservers", array)
        } else {
            // An empty list means the interface falls back to the WAN nameservers.
            json.put("useNameserversFromWAN", true)
        }
    }

    private fun buildDns(parent: JSONObject) {
        val dns = JSONObject()

        val wans = JSONObject()
        wans.put("useNameserversFromWAN", true)
        dns.put("default", wans)

        this.lanInterfaces.forEach { intf ->
            val object2 = JSONObject()
            // VPN DNS servers take precedence over DHCP ones. The interface's own IPv4 is dropped
            // from either list.
            val ns = if (intf.intf is FWNetworkVPN && intf.intf.ipv4Pack.dnsServers.isNotEmpty())
                intf.intf.ipv4Pack.dnsServers.filter { it != intf.intf.ipv4Pack.ipv4 }
            else if (intf.intf.enableDHCPServer && intf.intf.dhcpServer.ipv4Pack.dnsServers.isNotEmpty()) {
                intf.intf.dhcpServer.ipv4Pack.dnsServers.filter { it != intf.intf.ipv4Pack.ipv4 }
            } else
                emptyList()
            setDnsNameservers(object2, ns)

            dns.put(intf.intf.keyName, object2)
        }

        // This runs after the LAN loop, so a WAN entry replaces any LAN entry with the same
        // keyName.
        this.wanInterfaces.filter { it.enableDNS }.forEach { intf ->
            val object2 = JSONObject()
            object2.put("useNameserversFromWAN", true)

            dns.put(intf.intf.keyName, object2)
        }

        parent.put("dns", dns)
    }

    fun enableIPv6OnLan(network: FWNetwork) {
        // LAN IPv6 and DHCPv6 are turned on only when IPv6 is enabled on the WANs.
        if (ipv6EnableOnWans) {
            listOf(network).forEach {
                it.intf.enableIPV6 = true
                it.intf.enableDHCPServerV6 = true
            }
        }
    }

    private fun buildSshd(parent: JSONObject) {
        val sshd = JSONObject()
        networks.forEach { network ->
            val object2 = JSONObject()
            // Every network gets an entry, so disabled interfaces are written explicitly as false.
            object2.put("enabled", network.intf.sshd)
            sshd.put(network.intf.keyName, object2)
        }

        parent.put("sshd", sshd)
    }

    private fun buildDHCPServers(parent: JSONObject) {
        val dhcps = networks.filter { it.intf.enableDHCPServer }
        // The "dhcp" and "dhcp6" sections are left out entirely when no network enables them.
        if (dhcps.isNotEmpty()) {
            val dhcp = JSONObject()
            dhcps.forEach { network ->
                if (network is FWWanNetwork) {
                    // A WAN's DHCP server takes its subnet from the WAN's own address before
                    // serializing.
                    network.intf.dhcpServer.withIpv4Subnet = network.intf.ipv4Pack.ipWithSubnet
                }

                dhcp.put(network.intf.keyName, network.intf.dhcpServer.toJSON())
            }

            parent.put("dhcp", dhcp)
        }

        val dhcps6 = networks.filter { it.intf.enableDHCPServerV6 }
        if (dhcps6.isNotEmpty()) {
            val dhcp6 = JSONObject()
            dhcps6.forEach { network ->
                dhcp6.put(network.intf.keyName, network.intf.dhcpServerV6.toJSON())
            }

            parent.put("dhcp6", dhcp6)
        }
    }

    private fun buildInterface(parent: JSONObject, box: FWBox?) {
        val intf = JSONObject()
        // Bonds are built first. fixUnusedBondUUIDs runs only after the phys and unused phys have
        // been added.
        buildBonds(intf)

        var wlanEnabled = false

        // Purple boxes always build wlan config
        if (boxModel in listOf("purple")) wlanEnabled = true

        // Enable wlan config if a USB WiFi device has been notified
        if (box?.hasFeature("wifi") == true && box.mPolicy.app?.usbWiFiNotified == true) wlanEnabled = true


        // Enable unassigned wlan ports if wlan is configured or wifi hardware is detected
        val config  = this.config.optJSONObject("interface")

        // If wlan object exists, build wlan settings.
        val spoofedWlan = config?.optJSONObject("wlan")
        // An existing wlan section keeps wlan building on, even when no hardware is detected.
        if (spoofedWlan != null) wlanEnabled = true
        if (box?.hasFeature("wifi") == true && box.hasWiFiHardware()) wlanEnabled = true
        if (wlanEnabled) buildWLAN(intf)

        buildPhys(intf)
        buildOpenVPNs(intf)
        buildWireGuards(intf, box)
        buildBridges(intf)
        buildVLans(intf)
        buildPPPoEs(intf)
        buildUnusedPhys(intf)
        fixUnusedBondUUIDs(intf)
        if (wlanEnabled) buildUnusedWLAN(intf)

        // tun and docker sections are copied as they are from the current config.
        val tunInfo = this.config.optJSONObject("interface")?.optJSONObject("tun")
        if (tunInfo != null) intf.put("tun", tunInfo)

        val dockerInfo = this.config.optJSONObject("interface")?.optJSONObject("docker")
        if (dockerInfo != null) intf.put("docker", dockerInfo)


        parent.put("interface", intf)
    }

    private fun buildICMP(parent: JSONObject) {
        val icmp = JSONObject()

        networks.forEach { network ->
            val ec = JSONObject()
            ec.put("echoRequest", network.enableEchoRequest)
            icmp.put(network.intf.keyName, ec)
        }

        parent.put("icmp", icmp)
    }
}
