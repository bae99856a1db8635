/*
 * Holds a host's IP allocation in one of two layouts, chosen by the box feature
 * multiple_network_interfaces. With the feature, allocations maps each network key to its own
 * IPAllocationItem. Without it, one type applies, and a reserved address lives in alternativeIp
 * for the primary network or secondaryIp for the overlay network; the host's policy monitor flag
 * chooses which slot is read. parseFromJson reads both layouts, while toJSON, update,
 * updateWithReservedIPs and the getters act only on the layout the box selects.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class IPAllocation : IFWData {
    /**
     * Single-layout type, AUTO or RESERVE; not read when the box has the multi-interface feature.
     */
    var type: String = AUTO

    var dhcpIgnore: Boolean = false

    /*
             <网络ID>: {
            type: 'static',
            ipv4: '203.0.113.1'
        },
        <网络ID>: {
            type: 'dynamic'
        }
     */
    val allocations: MutableMap<String, IPAllocationItem> = mutableMapOf()

    /**
     * Overlay slot, read for monitored hosts.
     */
    var secondaryIp: String = ""

    var alternativeIp: String = ""

    /**
     * Per-network mode keeps static entries with a non-empty ipv4 whose key is still one of the
     * box's networks. Single mode yields at most one address: the slot matching the monitor flag,
     * and only when type is RESERVE and that slot lies in its network.
     */
    fun getReservedIPs(box: FWBox, host: FWHosts.FWHost): MutableSet<String> {
        val result: MutableSet<String> = mutableSetOf()
        if (box.hasFeature("multiple_network_interfaces")) {
            val networkKeys = box.networkConfig?.networks?.map { it.key } ?: listOf()

            allocations.filter {
                it.value.type == RESERVE && !it.value.ipv4.isNullOrEmpty() && networkKeys.contains(it.key)
            }.map {
                it.value.ipv4 ?: ""
            }.also { result.addAll(it)}

        } else if (type == RESERVE) {
            // only reserve IP in same subnet
            if (host.policy.monitor) {
                if (secondaryIp.isNotEmpty() && box.isInOverlayNetwork(secondaryIp)) result.add(secondaryIp)
            }
            else {
                if (alternativeIp.isNotEmpty() && box.isInPrimaryNetwork(alternativeIp)) result.add(alternativeIp)
            }
        }

        return result
    }

    /**
     * In per-network mode the new entry is keyed by host.intf and is not stored when intf is
     * empty. In single mode a non-RESERVE type leaves both slots as they were.
     */
    fun update(box: FWBox, host: FWHosts.FWHost, newType: String, newIP4: String, newDhcpIgnore: Boolean) {
        this.dhcpIgnore = newDhcpIgnore
        if (box.hasFeature("multiple_network_interfaces")) {
            val item = IPAllocationItem().apply {
                this.type = newType
                if (newType == RESERVE) this.ipv4 = newIP4
            }
            if (host.intf.isNotEmpty())
                allocations[host.intf] = item

        } else {
            this.type = newType
            if (newType == RESERVE) {
                // An unmonitored host on the primary network keeps its IP in alternativeIp and
                // puts a different newIP4 in secondaryIp. An overlay host keeps its IP in
                // secondaryIp and files a different newIP4 by subnet; for example, overlay host A
                // with newIP4 B on the primary network gives secondaryIp A and alternativeIp B.
                if (box.isInPrimaryNetwork(host.ip) && !host.policy.monitor) {
                    alternativeIp = host.ip
                    secondaryIp = if (newIP4.isEmpty() || newIP4 == host.ip) "" else newIP4
                } else if (box.isInOverlayNetwork(host.ip)) {
                    secondaryIp = host.ip
                    alternativeIp = ""
                    if (newIP4.isNotEmpty() && newIP4 != host.ip) {
                        if (box.isInOverlayNetwork(newIP4)) {
                            secondaryIp = newIP4
                        } else {
                            alternativeIp = newIP4
                        }
                    }
                } else if (box.isInPrimaryNetwork(host.ip)) {
                    alternativeIp = host.ip
                    secondaryIp = if (newIP4.isEmpty() || newIP4 == host.ip) "" else newIP4
                }
            }
        }
    }

    /**
     * Returns true if any address matched a network. Per-network mode keys each address by the
     * network sharing its subnet, while single mode tries the primary network before the overlay
     * one. Later addresses overwrite earlier ones for the same slot.
     */
    fun updateWithReservedIPs(box: FWBox, reservedIPs: MutableSet<String>): Boolean {
        var updated = false
        if (box.hasFeature("multiple_network_interfaces")) {
            reservedIPs.forEach { ip ->
                box.networkConfig?.findSameSubnetNetwork(!box.isRouterMode, ip)?.also {
                    val item = IPAllocationItem().apply {
                        this.type = RESERVE
                        this.ipv4 = ip
                    }
                    allocations[it.key] = item
                    updated = true
                }
            }

        } else {
            reservedIPs.forEach { ip ->
                if (box.isInPrimaryNetwork(ip)) {
                    type = RESERVE
                    alternativeIp = ip
                    updated = true

                } else if (box.isInOverlayNetwork(ip)) {
                    type = RESERVE
                    secondaryIp = ip
                    updated = true
                }
            }
        }
        return updated
    }

    /**
     * Per-network mode matches any stored ipv4 whatever its type; single mode checks both slots.
     */
    fun isUsed(box: FWBox, ip4: String): Boolean {
        if (box.hasFeature("multiple_network_interfaces")) {
            if (allocations.isNotEmpty()) {
                return allocations.values.any { it.ipv4 == ip4 }
            }

        } else {
            if (secondaryIp == ip4 || alternativeIp == ip4) return true
        }

        return false
    }

    /**
     * Per-network mode falls back to a new item holding the host's IP. Single mode copies type and
     * turns it into AUTO when the slot chosen by the monitor flag is empty or outside its network.
     */
    fun getIPAllocationItem(host: FWHosts.FWHost): IPAllocationItem {
        val box = host.box
        if (box.hasFeature("multiple_network_interfaces")) {
            return allocations[host.intf] ?: IPAllocationItem().apply { ipv4 = host.ip }
        }

        val item = IPAllocationItem().apply { type = this@IPAllocation.type }
        if (host.policy.monitor) {
            if (secondaryIp.isNotEmpty() && box.isInOverlayNetwork(secondaryIp)) {
                item.ipv4 = secondaryIp
            }
        } else {
            if (alternativeIp.isNotEmpty() && box.isInPrimaryNetwork(alternativeIp)) {
                item.ipv4 = alternativeIp
            }
        }

        val ip = item.ipv4
        if (ip.isNullOrEmpty()) item.type = AUTO

        return item
    }

    /**
     * An allocations key rebuilds the map and leaves the single-mode fields untouched. Otherwise a
     * type key reloads type and both slots, and absent slots become empty.
     */
    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return
        dhcpIgnore = jsonObject.optBoolean("dhcpIgnore")
        if (jsonObject.has("allocations")) {
            val allocationsJson = jsonObject.getJSONObject("allocations")
            allocations.clear()
            allocationsJson.keys().forEach {
                allocations[it] = IPAllocationItem().apply {
                    this.parseFromJson(allocationsJson.optJSONObject(it))
                }
            }

        } else if (jsonObject.has("type")) {
            type = jsonObject.optString("type", AUTO)
            alternativeIp = jsonObject.optString("alternativeIp")
            secondaryIp = jsonObject.optString("secondaryIp")
        }
    }

    /**
     * Writes only the layout the box selects; ipv4 and the slots appear only for RESERVE, while
     * dhcpIgnore is always written.
     */
    fun toJSON(box: FWBox): JSONObject {
        val json = JSONObject()
        if (box.hasFeature("multiple_network_interfaces")) {
            val allocationsJSON = JSONObject()
            allocations.forEach {
                val item = JSONObject()
                item.put("type", it.value.type)
                if (it.value.type == RESERVE) item.put("ipv4", it.value.ipv4)
                allocationsJSON.put(it.key, item)
            }
            json.put("allocations", allocationsJSON)

        } else {
            json.put("type", type)
            if (type == RESERVE) {
                if (alternativeIp.isNotEmpty()) json.put("alternativeIp", alternativeIp)
                if (secondaryIp.isNotEmpty()) json.put("secondaryIp", secondaryIp)
            }
        }
        json.put("dhcpIgnore", dhcpIgnore)
        return json
    }

    companion object {
        const val AUTO = "dynamic"
        const val RESERVE = "static"
    }
}
