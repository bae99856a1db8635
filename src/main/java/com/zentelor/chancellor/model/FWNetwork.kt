/*
 * Holds one network interface's settings parsed from JSON and keeps the source object in raw.
 * toJSON writes the current assignment back into raw, and getIPV4Pack copies the IPv4 address,
 * mask, gateway and up to two DNS servers into an FWIPV4Pack. Call parseFromJson before either
 * method: until then raw is null and the strings are empty.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.data.networkconfig.FWIPV4Pack
import com.zentelor.chancellor.extensions.optString2
import com.zentelor.chancellor.helpers.NetworkUtil
import org.json.JSONObject

class FWNetwork : IFWData {
    var raw: JSONObject? = null
    var name: String = ""
    var ip_address: String = ""
    var ip6_addresses: MutableList<String> = ArrayList()
    var ip6_masks: MutableList<String> = ArrayList()
    var netmask: String = ""
    var gateway_ip: String? = null
    var subnet: String = ""
    var type: String = ""
    var gateway: String = ""
    var gateway6: String = ""
    var dns: MutableList<String> = ArrayList()
    var assignment: String = ""
    var mac_address: String? = null

    companion object {
        const val TYPE_PRIMARY = "alternative"
        const val TYPE_OVERLAY = "secondary"
    }

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null)
            return
        
        // raw is a reference to the caller's object, so toJSON later modifies that same object.
        raw = jsonObject

        name = jsonObject.optString("name")
        ip_address = jsonObject.optString2("ip_address")
        mac_address = jsonObject.optString("mac_address")
        // The list is cleared only when the array is present; otherwise earlier contents remain.
        jsonObject.optJSONArray("ip6_addresses")?.let { array ->
            ip6_addresses.clear()
            for (i in 0 until array.length()) {
                ip6_addresses.add(array.optString(i))
            }
        }
        jsonObject.optJSONArray("ip6_masks")?.let { array ->
            ip6_masks.clear()
            for (i in 0 until array.length())
                ip6_masks.add(array.optString(i))
        }

        gateway_ip = jsonObject.optString("gateway_ip")

        subnet = jsonObject.optString("subnet")
        subnet.split("/").apply {
            netmask = if (size > 1)
                NetworkUtil.getMaskStr(get(1).toInt())
            else
                "255.255.255.0"
        }

        type = jsonObject.optString("type")
        gateway = jsonObject.optString2("gateway")
        gateway6 = jsonObject.optString2("gateway6")

        assignment = jsonObject.optString2("assignment")

        jsonObject.optJSONArray("dns")?.let { array ->
            dns.clear()
            for (i in 0 until array.length())
                dns.add(array.optString(i))
        }
    }

    /**
     * Returns null before any parse. Only assignment is written back, so other edited fields are
     * not reflected in the result.
     */
    fun toJSON(): JSONObject? {
        raw?.apply {
            put("assignment", assignment)
        }

        return raw
    }

    fun getIPV4Pack(): FWIPV4Pack {
        return FWIPV4Pack(ip_address, netmask, gateway).apply {
            // Only the first two DNS entries are used, and empty ones are skipped. This leaves
            // dns1 or dns2 at whatever FWIPV4Pack sets by default.
            if (dns.size > 0 && dns[0].isNotEmpty())
                dns1 = dns[0]
            if (dns.size > 1 && dns[1].isNotEmpty())
                dns2 = dns[1]
        }
    }
}
