/*
 * Names the ethernet ports and wlan0, and maps a model string to its port count, display strings,
 * WAN icons and default pairing port. Display text comes from resource keys built from the model
 * and port names. The enrich helpers tag port wrappers with bond when all of a bonded bridge's
 * member ports are present, and with possibleBond when only some are.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.PortConflictResult
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.MonitorMode

enum class FWEthernetPort {
    eth0,
    eth1,
    eth2,
    eth3,
    eth4,
    eth5,
    wlan0;
    /**
     * A negative vlanId gives the bare name; otherwise eth1 with 10 gives eth1.10.
     */
    fun getName(vlanId: Int): String {
        if (vlanId < 0) {
            return name
        }
        return "$name.$vlanId"
    }

    /**
     * Numbers count down from the model's port count, so on gold eth0 shows 4 and eth3 shows 1.
     */
    fun getPortNumber(model: String): String {
        return if (this == wlan0) {
            LocalizationUtil.getString(R.string.nm_purple_wlan0)
        } else {
           (getEthernetPortCount(model) - ordinal).toString()
        }
    }

    fun getPortDisplay() = LocalizationUtil.getString("nm_${name}")

    fun getPortDisplay(model: String) = getPortDisplay(model, name)

    /**
     * Other ports use keys such as nm_short_gold_eth2.
     */
    fun getShortPortDisplay(model: String): String =
        if (name == "wlan0") "Wi-Fi"
        else LocalizationUtil.getString("nm_short_${model}_$name")

    companion object {
        // Declaration order eth0 to eth5 is kept, and getEthernetPorts depends on it.
        fun getPorts(): List<FWEthernetPort> {
            return FWEthernetPort.values().filter {
                it != wlan0
            }
        }

        fun getPortDisplay(model: String, name: String) = LocalizationUtil.getString("nm_${model}_${name}")

        // Unlike getPortDisplay, this key has no nm_ prefix: gold with eth1 looks up gold_eth1.
        fun getSpeedPortDisplay(model: String, name: String) = LocalizationUtil.getString("${model}_${name}")

        // purple and pse get the ethernet icon; any other model string, unknown ones included,
        // gets the gold WAN icon. The three functions below follow the same split.
        fun getWanPortIconId(model: String): Int {
            return if (setOf("purple", "pse").contains(model)) {
                R.drawable.ic_port_ethernet_purple
            } else {
                R.drawable.ic_port_wan_gold
            }
        }

        fun getWanPortSelectedIconId(model: String): Int {
            return if (setOf("purple", "pse").contains(model)) {
                R.drawable.port_ethernet_selected
            } else {
                R.drawable.ic_port_wan_gold_selected
            }
        }

        fun getWanPortSmallIconId(model: String): Int {
            return if (setOf("purple", "pse").contains(model)) {
                R.drawable.ic_port_ethernet_purple
            } else {
                R.drawable.ic_port_wan_gold_small
            }
        }

        fun getWanPortSelectedSmallIconId(model: String): Int {
            return if (setOf("purple", "pse").contains(model)) {
                R.drawable.port_ethernet_selected_small
            } else {
                R.drawable.ic_port_wan_gold_selected_small
            }
        }

        // Pairing defaults to eth1 only on purple or pse in dhcp or spoof mode.
        fun getDefaultPairingPort(model: String, monitorMode: MonitorMode): FWEthernetPort {
            return if (setOf("purple", "pse").contains(model)) {
                if (arrayOf(MonitorMode.dhcp, MonitorMode.spoof).contains(monitorMode)) {
                    eth1
                } else {
                    eth0
                }
            } else {
                eth0
            }
        }

        fun getEthernetPortCount(model: String): Int {
            return when (model) {
                "purple" -> 2
                "gse" -> 4
                "pse" -> 2
                "gold" -> 4
                "goldpro" -> 4
                else -> 1 // default 1
            }
        }

        // Takes the first count ports, so gse yields eth0 to eth3 and an unknown model yields only
        // eth0.
        fun getEthernetPorts(model: String): List<FWEthernetPort> {
            return getPorts().take(getEthernetPortCount(model))
        }

        // Changes the wrappers in place and never clears a field. When several bonds contain the
        // same port, the bond processed last wins for that field.
        fun enrichWithBondLags(ports: Set<FWEthernetPortWrap>, bondLags: List<FWNetworkBridge>) {
            bondLags.forEach { bondLag ->
                val ep = bondLag.ethernetPorts.toSet()

                if (ports.map { it.port }.containsAll(ep)) {
                    // bond lag is complete
                    ports.forEach { portObj ->
                        if (ep.contains(portObj.port)) {
                            portObj.bond = bondLag
                        }
                    }
                } else {
                    // bond lag is incomplete
                    ports.forEach { portObj ->
                        if (ep.contains(portObj.port)) {
                            portObj.possibleBond = bondLag
                        }
                    }
                }
            }
        }

        // Matches the constant name exactly, so values such as ETH0 or eth0.10 return null instead
        // of throwing.
        fun parse(value: String): FWEthernetPort? {
            return try {
                FWEthernetPort.valueOf(value)
            } catch (e: Exception) {
                null
            }
        }

        // Completeness is judged for each network-key group, but each pass marks every matching
        // result in all groups. For a bond of eth0 and eth1, group A holding both marks them bond,
        // then group B holding only eth0 marks the same results possibleBond.
        fun enrichPortConflictWithBondLags(results: List<PortConflictResult>, bondLags: List<FWNetworkBridge>) {
            bondLags.forEach { bondLag ->
                val ep = bondLag.ethernetPorts.toSet()
                val grouped = results.groupBy { result -> result.cn.checkNetwork.key }
                grouped.forEach { (_, groupResults) ->
                    if (groupResults.map { result -> result.port.port }.containsAll(ep)) {
                        // bond lag is complete
                        results.forEach { result ->
                            if (ep.contains(result.port.port)) {
                                result.port.bond = bondLag
                            }
                        }
                    } else {
                        // bond lag is incomplete
                        results.forEach { result ->
                            if (ep.contains(result.port.port)) {
                                result.port.possibleBond = bondLag
                            }
                        }
                    }
                }
            }
        }
    }
}
