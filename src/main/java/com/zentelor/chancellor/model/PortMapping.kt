/*
 * Holds one port-forwarding rule that is read from a JSON object and written back as a set
 * command, with its properties nested under its type key. A rule targets either a host found by
 * MAC or a VIP profile found by GUID. It can also name a WAN interface, which resolves to a VPN
 * client profile or to a network. The box-based isValid overloads check that the target and
 * interface resolve, while the parameterless isValid checks port syntax and the description.
 * Companion helpers parse "start-end" ranges and find other rules on the same box whose external
 * ports overlap.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.R
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.getName

import org.json.JSONObject

class PortMapping: IFWData, ApplyItem {
    /**
     * Keeps the parsed object so toJSON can tell which optional keys were present in the source.
     */
    var raw: JSONObject? = null
    // value format: “1234” or “1234-1234”
    var dport = ""

    var toIP: String? = null
    var toGuid = ""
    var protocol = "tcp"
    var description = ""
    var state = true
    var toPort = ""
    var type = "portforward"
    var toMac = ""
    var extIP = ""
    var ts: Long = 0
/**
 * Set to the whole source JSON text, and used as the rule's identity when skipping self in
 * conflict checks and when removing.
 */
var id = ""
    var applyToAll = ""

    // VC:/VWG: prefixes refer to a VPN client profile, anything else to a network key
    var wanUUID = ""

    fun getToDevice(box: FWBox): IDevice? {
        // An empty MAC means the target is a VIP profile matched on toGuid as-is; otherwise the
        // host list is searched by MAC.
        if (toMac.isEmpty()) return box.vipProfiles.find { it.targetKey == toGuid }
        else return box.mHosts.searchByMac(toMac)
    }

    fun isValid(box: FWBox): Boolean {
        val device = getToDevice(box)
        var valid = device != null && box.manualPortForwarding(device)
        // When a WAN interface is set, the result depends only on whether that interface resolves;
        // it replaces the device check instead of combining with it.
        if (wanUUID.isNotEmpty()) {
            valid = getInterface(box) != null
        }

        return valid
    }

    fun isValid(box: FWBox, device: IDevice): Boolean {
        var valid = box.manualPortForwarding(device)
        if (wanUUID.isNotEmpty()) {
            valid = getInterface(box) != null
        }

        return valid
    }

    override val key: String
        get() {
            // Drops the "vip:" prefix, so "vip:abc" gives "abc", while targetKey below keeps it;
            // PortMappings groups rules by targetKey.
            return if (toMac.isNotEmpty()) toMac else toGuid.replace("vip:", "")
        }

    val targetKey: String
        get() {
            return if (toMac.isNotEmpty()) toMac else toGuid
        }

    fun getInterface(box: FWBox): ApplyItem? {
        if (wanUUID.startsWith("VC:") || wanUUID.startsWith("VWG:")) {
            return box.vpnClientProfiles.find { it.targetKey == wanUUID }
        }

        return box.networkConfig?.networks?.find { it.key == wanUUID }
    }

    fun getInterfaceName(box: FWBox): String {
        if (wanUUID.isNotEmpty() && extIP.isNotEmpty()) {
            val name = getInterface(box)?.getName().orEmpty()
            if (name.isNotEmpty()) return "$name ($extIP)"
        }
        if (extIP.isNotEmpty()) return extIP
        if (wanUUID.isEmpty()) return LocalizationUtil.getString(R.string.nm_port_forwarding_wan_select_all)

        return getInterface(box)?.getName() ?: ""
    }

    /**
     * Keys missing from the object become empty strings through optString and ts becomes 0; a null
     * argument throws at the !! below.
     */
    override fun parseFromJson(jsonObject: JSONObject?) {
        raw = jsonObject
        id = jsonObject.toString()
        jsonObject!!.let {
            toPort = it.optString("toPort")
            protocol = it.optString("protocol")
            toIP = it.optString("toIP")
            description = it.optString("description")
            // Stored ranges use ":" as the separator and this class uses "-", so "1000:2000"
            // becomes "1000-2000"; toJSON converts it back.
            dport = it.optString("dport").replace(":", "-")
            toMac = it.optString("toMac")
            extIP = it.optString("extIP")
            toGuid = it.optString("toGuid")
            wanUUID = it.optString("wanUUID")
            applyToAll = it.optString("applyToAll")
            ts = it.optLong("ts")
        }
    }

    fun toJSON():JSONObject {
        val all = JSONObject()
        val properties = JSONObject()
        properties.put("toPort", toPort)
        properties.put("protocol", protocol)
        properties.put("toIP", toIP)
        properties.put("description", description)
        // The state key is written only for a disabled rule, as 0; an enabled rule leaves it out.
        if (!state) {
            properties.put("state", 0)
        }
        properties.put("dport", dport.replace("-", ":"))

        // Each optional field is sent when non-empty, and sent empty only if the parsed source had
        // that key, so a cleared field is sent blank while a never-set field stays absent.
        if (toMac.isEmpty()) {
            if (raw != null && raw!!.has("toMac")) {
                properties.put("toMac", toMac)
            }
        }
        else properties.put("toMac", toMac)

        if (toGuid.isEmpty()) {
            if (raw != null && raw!!.has("toGuid")) {
                properties.put("toGuid", toGuid)
            }
        }
        else properties.put("toGuid", toGuid)

        if (extIP.isEmpty()) {
            if (raw != null && raw!!.has("extIP")) {
                properties.put("extIP", extIP)
            }
        }
        else properties.put("extIP", extIP)

        if (wanUUID.isEmpty()) {
            if (raw != null && raw!!.has("wanUUID")) {
                properties.put("wanUUID", wanUUID)
            }
        }
        else properties.put("wanUUID", wanUUID)

        if (applyToAll.isEmpty()) {
            if (raw != null && raw!!.has("applyToAll")) {
                properties.put("applyToAll", applyToAll)
            }
        }
        else properties.put("applyToAll", applyToAll)

        // ts is reset to the current time in seconds on every serialization, not copied from the
        // parsed value.
        properties.put("ts", (System.currentTimeMillis() / 1000))

        // Produces e.g. {"portforward": {...}}.
        all.put(type, properties)
        return all
    }

    fun isValid(): Boolean {
        // If dport is a range, toPort must be a range of equal width, e.g. "100-110" with
        // "200-210"; if dport is a single port, toPort must be one too.
        return isPortValid(dport) && isPortValid(toPort) &&
                ((isValidRange(dport) && isSamePortRange(dport, toPort)) || (!isValidRange(dport) && !isValidRange(toPort))) &&
                description.isNotEmpty()
    }

    fun getSetCommand(json: JSONObject): FWCommand {
        return FWCommand.Builder().createByType(FWCommand.Type.SET).setTarget("0.0.0.0")
            .setData(FWCommand.Builder.buildData(json, "policy")).build()
    }

    fun getSetCommand():FWCommand {
        return getSetCommand(toJSON())
    }

    companion object {
        fun isPortValid(port: Int): Boolean {
            // Valid ports are 1 through 65535.
            return 1 <= port && port < 65536
        }

        fun isPortValid(port: String): Boolean {
            try {
                // The range check runs first because toInt on "1-2" would throw; non-numeric text
                // lands in the catch and gives false.
                return isValidRange(port) || isPortValid(port.toInt())
            } catch (e: Exception) {
                return false
            }
        }

        fun isValidRange(port: String): Boolean {
            try {
                // Text without "-" is never a range, even when it is a valid single port.
                if (port.contains("-")) {
                    val split = port.split("-")

                    val start = split[0].toInt()
                    val end = split[1].toInt()

                    // Both ends must be valid ports with start not above end, so "20-10" fails.
                    return split.size == 2 && isPortValid(start) && isPortValid(end) && start <= end
                }

                return false
            } catch (e: Exception) {
                return false
            }
        }

        fun isSamePortRange(port1: String, port2: String): Boolean {
            if (isValidRange(port1) && isValidRange(port2)) {
                try {
                    val p1 = port1.split("-")
                    val p2 = port2.split("-")

                    val start1 = p1[0].toInt()
                    val end1 = p1[1].toInt()
                    val start2 = p2[0].toInt()
                    val end2 = p2[1].toInt()

                    // Only the widths are compared, so "100-110" and "200-210" match (both 10)
                    // even though the starts differ.
                    return (end1 - start1) == (end2 - start2)
                } catch (e: Exception) {
                }
            }

            return false
        }

        private fun getPortRange(port: String): List<Int> {
            // A single port becomes a one-port span, e.g. "80" gives [80, 80].
            return if (port.contains("-")) {
                port.split("-").map { it.toInt() }
            } else listOf(port.toInt(), port.toInt())
        }

        private fun isPortRangeOverlap(a: List<Int>, b: List<Int>): Boolean {
            // Orders the spans by start and then checks if the later one begins within the earlier
            // one; [80,90] and [90,95] overlap because 90 <= 90.
            val (x, y) = if (a[0] < b[0]) a to b else b to a
            return y[0] <= x[1]
        }

        fun getDPortUsedMappings(box: FWBox, pm: PortMapping):List<PortMapping> {
            val list = mutableListOf<PortMapping>()
            // A rule with no dport never conflicts.
            if (pm.dport.isEmpty()) return list

            var target = getPortRange(pm.dport)
            val id = pm.id

            box.portMappings.all.forEach {
                // Self is recognised by id; a rule not parsed from JSON has an empty id and is
                // compared against every stored rule.
                if (id.isNotEmpty() && id == it.id) {
                    return@forEach // ignore self
                }

                if (it.protocol != pm.protocol) return@forEach // ignore when protocol is mismatch

                if (it.dport.isEmpty()) return@forEach // ignore empty dport

                // Rules on different WAN interfaces never conflict.
                if (it.wanUUID != pm.wanUUID) return@forEach

                // Different external IPs separate two rules only when both are set; an empty extIP
                // collides with any extIP on the same interface.
                if (pm.extIP != it.extIP && pm.extIP.isNotEmpty() && it.extIP.isNotEmpty()) return@forEach

                val validPort = getPortRange(it.dport)
                if (isPortRangeOverlap(target, validPort)) {
                    list.add(it)
                }
            }

            return list
        }

        fun isDPortInUse(box: FWBox, pm: PortMapping): Boolean {
            return getDPortUsedMappings(box, pm).isNotEmpty()
        }
    }
}
