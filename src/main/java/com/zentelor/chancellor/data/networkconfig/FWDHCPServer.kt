/*
 * Holds the editable IPv4 DHCP server settings and turns them into JSON. setWithIpv4Subnet fills
 * the gateway, mask, first nameserver, address range and lease from an address/prefix string.
 * hasFieldsNotComplete checks the edited values against the interface's address and mask, and
 * toJSON serializes them. The pack and both lists are val and are changed in place, so copyFrom
 * overwrites their contents instead of replacing them.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.helpers.NetworkUtil
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONObject

data class FWDHCPServer(
    var ipStart: String = "",
    var ipEnd: String = "",
    var leaseTime: Long = 86400,
    val ipv4Pack: FWIPV4Pack = FWIPV4Pack(),
    val searchDomains: ArrayList<String> = arrayListOf("lan"),
    val extraOptions: ArrayList<FWLANDHCPOption> = arrayListOf()
) {
    /**
     * Returns true at the first failed check and false only when all pass. ipv4 and mask belong to
     * the interface, not to ipv4Pack, so both ends of the range must share ipv4's subnet under
     * that mask. dns2 is optional: an empty value passes.
     */
    fun hasFieldsNotComplete(ipv4: String, mask: String): Boolean {
        if (!FWNetwork.isIpValid(ipStart)
            || !FWNetwork.isIpValid(ipEnd)
        ) {
            return true
        }

        if (!FWNetwork.isIpValid(ipv4Pack.gateway)) {
            return true
        }

        if (!FWNetwork.isIpValid(ipv4Pack.mask)) {
            return true
        }
        if (!NetworkUtil.isInSameSubnet(mask, ipv4, ipStart)) {
            return true
        }
        if (!NetworkUtil.isInSameSubnet(mask, ipv4, ipEnd)) {
            return true
        }
        if (!NetworkUtil.isDHCPRangeValid(mask, ipStart, ipEnd)) {
            return true
        }

        if (!FWNetwork.isIpValid(ipv4Pack.dns1)) {
            return true
        }

        if (ipv4Pack.dns2 != "" && !FWNetwork.isIpValid(ipv4Pack.dns2)) {
            return true
        }

        return false
    }

    fun setWithIpv4Subnet(ipv4Subnet: String) {
        val list = ipv4Subnet.split("/")
        if (list.size == 2) {
            ipv4Pack.gateway = list[0]
            ipv4Pack.mask = NetworkUtil.getMaskStr(list[1].toInt())
            ipv4Pack.dns1 = list[0]
            updateIPRange(ipv4Subnet)
            leaseTime = 86400
        }
    }

    fun updateIPRange(ipv4Subnet: String) {
        Logger.d("updateIPRange: $ipv4Subnet")
        val (ipRange, _) = NetworkUtil.getSubnetRange(ipv4Subnet.trim())

        // Skip the first and last address of the subnet
        var startIp = ipRange.first + 1
        var endIp = ipRange.last - 1

        // Keep the end address from falling below the first usable address
        if (endIp < ipRange.first + 1) {
            endIp = ipRange.first + 1
        }

        // Keep the start address inside the subnet range
        if (startIp > ipRange.last) {
            startIp = ipRange.first + 1
        }

        // Update the properties
        ipStart = NetworkUtil.getIPv4Address(startIp)
        ipEnd = NetworkUtil.getIPv4Address(endIp)
    }

    /**
     * The lists are cleared and refilled, so this object keeps its own list instances while
     * holding the same elements as other.
     */
    fun copyFrom(other: FWDHCPServer) {
        this.ipStart = other.ipStart
        this.ipEnd = other.ipEnd
        this.leaseTime = other.leaseTime
        this.ipv4Pack.copyFrom(other.ipv4Pack)
        this.searchDomains.clear()
        this.searchDomains.addAll(other.searchDomains.toList())
        this.extraOptions.clear()
        this.extraOptions.addAll(other.extraOptions.toList())
    }

    fun toJSON(): JSONObject {
        val obj = JSONObject()
        obj.put("subnetMask", this.ipv4Pack.mask)
        val rObj = JSONObject()
        rObj.put("from", this.ipStart)
        rObj.put("to", this.ipEnd)
        obj.put("range", rObj)

        val sObj = JSONArray()
        // Duplicates are dropped in first-seen order, so [lan, home, lan] is written as [lan,
        // home].
        val uniqueSearchDomains = this.searchDomains.distinct()
        for (sd in uniqueSearchDomains) {
            sObj.put(sd)
        }
        obj.put("searchDomain", sObj)
        obj.put("lease", leaseTime)
        obj.put("gateway", this.ipv4Pack.gateway)

        // nameservers is left out entirely when dns1 is empty, even if dns2 is set.
        if (this.ipv4Pack.dns1.isNotEmpty()) {
            val array = JSONArray().apply {
                put(this@FWDHCPServer.ipv4Pack.dns1)
                if (this@FWDHCPServer.ipv4Pack.dns2.isNotEmpty()) {
                    put(this@FWDHCPServer.ipv4Pack.dns2)
                }
            }
            obj.put("nameservers", array)
        }

        if (extraOptions.isNotEmpty()) {
            val eo = JSONObject()
            for (o in extraOptions) {
                // A forced option becomes {force: true, value} and any other option becomes its
                // bare value. Options that share a code overwrite each other, so the last one
                // wins.
                if (o.force) {
                    val ao = JSONObject()
                    ao.put("force", true)
                    ao.put("value", o.value)
                    eo.put(o.code, ao)
                } else {
                    eo.put(o.code, o.value)
                }
            }
            obj.put("extraOptions", eo)
        }

        return obj
    }
}
