package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.extensions.getStringList
import com.zentelor.chancellor.extensions.toJSON
import com.zentelor.chancellor.helpers.sameListAs
import org.json.JSONArray
import org.json.JSONObject

class FWNetworkConfig() {
    var networks = listOf<FWNetwork>()
    var bondLags = listOf<FWNetworkBridge>() //keep ordering

    private fun buildIGMP(parent: JSONObject) {
        // The first WAN with IGMP enabled is the upstream. Without one, no "igmp_proxy" key is
        // written.
        val intf = getWanInterfaces().firstOrNull{ it.enableIGMP } ?: return

        val igmpObj = JSONObject()

        val downstreams = JSONObject()

        val altnet = JSONArray()
        // Accept multicast sources from any address.
        altnet.put("0.0.0.0/0")

        downstreams.put("altnets", altnet)

        val downstream = JSONObject()

        //always downstream all except vpns
        getLanInterfaces().forEach { it ->
            if(it.intf is FWNetworkVPN) {
                return@forEach
            }

            downstream.put(it.intf.keyName, true)
        }
        downstreams.put("downstream", downstream)

        igmpObj.put(intf.intf.keyName, downstreams)
        parent.put("igmp_proxy", igmpObj)
    }

    fun hasBondVlan(): Boolean {
        return networks.any { network ->
            if ((network.intf !is FWNetworkBridge && network.intf !is FWNetworkPPPoE) || !isBondBridge(network.intf)) {
                return@any false
            }
            if (!network.intf.isOnVlan) {
                return@any false
            }
            true
        }
    }

    fun hasBondWANVlan(): Boolean {
        return getWanInterfaces().any { network ->
            if ((network.intf !is FWNetworkBridge && network.intf !is FWNetworkPPPoE) || !isBondBridge(network.intf)) {
                return@any false
            }
            if (!network.intf.isOnVlan) {
                return@any false
            }
            true
        }
    }

    private fun buildVLans(intf: JSONObject) {
        val vlans = JSONObject()

        networks.forEach { net ->
            if ((net.intf !is FWNetworkBridge && net.intf !is FWNetworkPPPoE) || !isBondBridge(net.intf) || !net.intf.isOnVlan) {
                net.getVlans(this).forEach { vlan ->
                    val vlanJson = vlan.toJSON(this)
                    vlan.ethernetPorts.forEach { intf ->
                        //wlan0 vlan disabled
                        if (intf == FWEthernetPort.wlan0) {
                            return@forEach
                        }

                        // each port gets its own copy of the vlan JSON
                        val json = JSONObject(vlanJson.toString())
                        val name = FWNetworkPhy.getVlanPort(intf, vlan.vlanID)
                        fixMetaUUID(json, name, vlan.uuid)
                        json.put("intf", intf.name)

                        vlans.put(name, json)
                    }
                }
            } else {
                if (net.intf is FWNetworkBridge) {
                    buildBondVlan(intf, vlans, net.intf)
                } else if (net.intf is FWNetworkPPPoE) {
                    buildBondPPPoEVlan(intf, vlans, net.intf)
                }
            }
        }
        // The "vlan" key is left out entirely when there are no VLANs.
        if (vlans.length() > 0) {
            intf.put("vlan", vlans)
        }
    }

    /**
     * Returns "" when intf has no "bond" object or no bond matches the ports. Otherwise it returns
     * the first matching key in iteration order.
     */
    fun getBondKeyNameByPorts(intf: JSONObject, ports: List<FWEthernetPort>): String {
        val bonds = intf.optJSONObject("bond") ?: return ""
        bonds.keys().forEach { bondKey ->
            val bond = bonds.optJSONObject(bondKey) ?: return@forEach
            val intfs = bond.getStringList("intf")
            if (intfs.sameListAs(ports.map { port -> port.name })) {
                return bondKey
            }
        }
        return ""
    }

    private fun buildBondVlan(intf: JSONObject, vlansJson: JSONObject, net: FWNetworkBridge) {
        val json = net.toBasicJSON(this)
        // This reads the "bond" object already in intf, so buildBonds must have written it first.
        // Without it the name is empty and the key becomes ".<vid>".
        val bondkeyName = getBondKeyNameByPorts(intf, net.ethernetPorts)
        val obj = "$bondkeyName.${net.vlanID}"
        // Side effect: the network's keyName becomes the VLAN key, e.g. "bond0.10".
        net.keyName = obj
        fixEmptyMetaUUID(json, net.uuid)
        json.put("intf", bondkeyName)
        json.put("vid", net.vlanID)

        vlansJson.put(obj, json)
    }

    private fun buildBondPPPoEVlan(intf: JSONObject, vlansJson: JSONObject, net: FWNetworkPPPoE) {
        val json = JSONObject()
        json.put("meta", JSONObject())
        json.put("enable", true)
        val bondkeyName = getBondKeyNameByPorts(intf, net.ethernetPorts)
        val obj = "$bondkeyName.${net.vlanID}"
        fixEmptyMetaUUID(json, net.uuid)
        json.put("intf", bondkeyName)
        json.put("vid", net.vlanID)

        vlansJson.put(obj, json)
    }

    fun generateBridgeKeyName(): String {
        val keyNames = networks.filter { n -> n.intf is FWNetworkBridge && !isBondBridge(n.intf) }.map { n -> n.intf.keyName }.toMutableList()

        // Triple-play IPTV and phone bridges are counted too, so plain bridges never take their
        // names.
        keyNames += networks.filterIsInstance<FWNetworkTriplePlay>().filter { n -> !isBondBridge(n.ipTVBridge) }.map { n -> n.ipTVBridge.keyName }
        keyNames += networks.filterIsInstance<FWNetworkTriplePlay>().filter { n -> !isBondBridge(n.ipPhoneBridge) }.map { n -> n.ipPhoneBridge.keyName }

        val rList = keyNames.filter { it.isNotEmpty() }.distinct()

        // Picks the lowest unused index, e.g. with br0 and br2 taken this returns br1. The loop
        // always ends because the list is finite.
        var id = 0
        while (true) {
            val name = "br$id"
            if (!rList.contains(name)) {
                return name
            }
            id += 1
        }
    }

    fun generateBondKeyName(): String {
        val rList = bondLags.map { n -> n.keyName }.filter { it.isNotEmpty() }.distinct()

        var id = 0
        while (true) {
            val name = "bond$id"
            if (!rList.contains(name)) {
                return name
            }
            id += 1
        }
    }

    private fun buildBridges(intf: JSONObject) {
        val bridges = networks.filter { n -> n.intf is FWNetworkBridge && !isBondBridge(n.intf) }

        val json = JSONObject()
        var modified = false
        bridges.forEach { it ->
            var name = if (it.intf.keyName.startsWith("br")) {
                //has keyName, reuse it
                it.intf.keyName
            } else {
                //doesn't have keyName, generate keyName
                generateBridgeKeyName()
            }

            // The reused name may already have been taken earlier in this pass, so a fresh one is
            // generated.
            if (json.has(name)) {
                name = generateBridgeKeyName()
            }

            val ob = it.intf.toJSON(this)

            fixMetaUUID(ob, name, it.key)

            json.put(name, ob)

            // This must be stored right away, because generateBridgeKeyName scans the networks'
            // keyNames. Later generated names then avoid this one.
            it.intf.keyName = name
            modified = true
        }

        val iptvNets = networks.filterIsInstance<FWNetworkTriplePlay>().sortedWith(BuildBridgesSortedBy())
        iptvNets.forEach {
            if (it.enableIpTV) {
                var name = if (it.ipTVBridge.keyName.startsWith("br")) {
                    //has keyName, reuse it
                    it.ipTVBridge.keyName
                } else {
                    //doesn't have keyName, generate keyName
                    generateBridgeKeyName()
                }

                if (json.has(name)) {
                    name = generateBridgeKeyName()
                }

                val ob = it.toIPTVBridgeJSON(this)

                fixMetaUUID(ob, name)
                fixMetaProfileUUID(it, ob)

                json.put(name, ob)

                it.ipTVBridge.keyName = name
                modified = true
            }

            if (it.enableIpPhone) {
                var name = if (it.ipPhoneBridge.keyName.startsWith("br")) {
                    //has keyName, reuse it
                    it.ipPhoneBridge.keyName
                } else {
                    //doesn't have keyName, generate keyName
                    generateBridgeKeyName()
                }

                if (json.has(name)) {
                    name = generateBridgeKeyName()
                }

                val ob = it.toIPPhoneBridgeJSON(this)
                fixMetaUUID(ob, name)
                fixMetaProfileUUID(it, ob)

                json.put(name, ob)

                it.ipPhoneBridge.keyName = name
                modified = true
            }
        }

        // "bridge" is written only when at least one bridge was built.
        if (modified) {
            intf.put("bridge", json)
        }
    }

    private fun buildBonds(intf: JSONObject) {
        //has vlan, bond will generated by vlan generate code
        val bonds = networks.filter { n -> n.intf is FWNetworkBridge && isBondBridge(n.intf) && !n.intf.isOnVlan }

        val json = JSONObject()

        // When several bond bridges share a port set, only the first one builds the bond.
        bonds.forEach { it ->
            var exist = false
            json.keys().forEach { bondKey ->
                val bond = json.optJSONObject(bondKey) ?: return@forEach
                val intfs = bond.getStringList("intf")
                if (intfs.sameListAs(it.intf.ethernetPorts.map { n -> n.name })) {
                    exist = true
                }
            }

            if (exist) {
                return@forEach
            }

            var name = if (it.intf.keyName.startsWith("bond")) {
                //has keyName, reuse it
                it.intf.keyName
            } else {
                //doesn't have keyName, generate keyName
                generateBondKeyName()
            }

            if (json.has(name)) {
                name = generateBondKeyName()
            }

            val ob = (it.intf as FWNetworkBridge).toBondJSON(this)

            fixEmptyMetaUUID(ob, it.key)

            json.put(name, ob)

            it.intf.keyName = name

            // Copy the name to the lag with the same ports, because generateBondKeyName only looks
            // at bondLags. Otherwise a later bond could be given the same name.
            bondLags.firstOrNull { lag -> lag.ethernetPorts.sameListAs(it.intf.ethernetPorts) }?.let { lag ->
                lag.keyName = name
            }
        }

        // Lags whose ports no bridge uses still get an empty bond entry.
        bondLags.forEach { lag ->
            // a bond already built for these ports only gets the lag's sysOpts
            var exist = false

            json.keys().forEach { bondKey ->
                val bond = json.optJSONObject(bondKey) ?: return@forEach
                val intfs = bond.getStringList("intf")
                if (intfs.sameListAs(lag.ethernetPorts.map { n -> n.name })) {
                    exist = true
                    // Overwrites whatever sysOpts the bridge's bond JSON carried.
                    bond.put("sysOpts", lag.sysOpts.toJSON())
                }
            }

            if (exist) {
                return@forEach
            }

            var name = if (lag.keyName.startsWith("bond")) {
                //has keyName, reuse it
                lag.keyName
            } else {
                //doesn't have keyName, generate keyName
                generateBondKeyName()
            }

            if (json.has(name)) {
                name = generateBondKeyName()
            }

            val ob = lag.toEmptyBondJSON(this)
            json.put(name, ob)
            lag.keyName = name
        }

        // "bond" is written only when at least one bond exists.
        if (json.keys().asSequence().toList().isNotEmpty()) {
            intf.put("bond", json)
        }
    }

    fun fixUnusedBondUUIDs(intf: JSONObject) {
        intf.optJSONObject("bond")?.let { bond ->
            bond.keys().forEach { key ->
                val value = bond.getJSONObject(key)
                // Only bonds whose meta lacks "name" are touched. A bond with no meta object is
                // skipped, because the null result is not equal to false.
                if (value.optJSONObject("meta")?.keys()?.asSequence()?.contains("name") == false) {
                    // take the uuid of the first lag with the same ports
                    for (lag in bondLags) {
                        // Uses the uuid of the first lag in bondLags order with the same ports.
                        if (value.getStringList("intf").sameListAs(lag.ethernetPorts.map { it.name })) {
                            fixEmptyMetaUUID(value, lag.uuid)
                            break
                        }
                    }
                }
            }
        }
    }
}
