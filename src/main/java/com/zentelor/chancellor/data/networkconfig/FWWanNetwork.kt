/*
 * Wraps an interface network as a WAN and adds WAN settings such as IGMP, source NAT, routing
 * weight and internet speed. UI and diagnostic descriptions come from the wrapped interface's IP
 * allocation and VLAN, or from the SSID of a Wi-Fi supplicant. A supplicant is picked first by
 * selection, then by live connection on a box. The hardware address is kept in the current network
 * config's map, keyed by the first ethernet port's name.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWInternetSpeed
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.MonitorMode
import com.orhanobut.logger.Logger

open class FWWanNetwork : FWNetwork {
    var enableSelfNAT: Boolean = false

    var enableIGMP: Boolean = false

    var enableUpnp: Boolean = false

    var isPrimaryWan: Boolean = false

    var routingWeight = 50

    var sourceNat = false

    var internetSpeed: FWInternetSpeed? = null

    constructor() : this(FWNetworkNone())

    constructor(intf: FWNetwork) : super() {
        this.intf = intf
        // Marks the wrapped interface as wan through its metadata.
        this.intf.addMeta("type", "wan")
    }

    override val localizedType: String
        get() {
            if (isBridgeWAN) {
                return LocalizationUtil.getString(R.string.tagDevice_lan_bridge);
            } else {
                return LocalizationUtil.getString(R.string.nm_type_wan)
            }
        }

    override val localizedConnectionType: String
        get() {
            val intf = this.intf
            return when (intf.ipAllocation) {
                FWNetworkIPAllocation.dhcp -> LocalizationUtil.getString(R.string.nm_type_dhcp)
                FWNetworkIPAllocation.pppoe -> LocalizationUtil.getString(R.string.nm_type_pppoe)
                FWNetworkIPAllocation.static -> LocalizationUtil.getString(R.string.nm_type_staticip)
                // An unallocated interface gives empty text, but the description builders still
                // add it as their first part.
                FWNetworkIPAllocation.none -> ""
            }
        }

    override fun copyFrom(network: FWNetwork) {
        super.copyFrom(network)
        // Only IGMP, source NAT and a duplicate of the internet speed come over from another WAN;
        // the other WAN fields keep their current values.
        if (network is FWWanNetwork) {
            enableIGMP = network.enableIGMP
            sourceNat = network.sourceNat
            internetSpeed = network.internetSpeed?.duplicate()
        }
    }

    override fun getLocalizedDescription(config: FWNetworkConfig): String {
        val box = FWBoxManager.getInstance().currentBox
        // A Wi-Fi WAN that is not a bridge is described by its supplicant's SSID, or by
        // not-connected text; with no current box, the connection-type path below runs instead.
        if (intf.hasWifi() && !isBridgeWAN && box != null) {
            val supplicant = wpaSupplicants.firstOrNull { it.isSelected } ?:
                wpaSupplicants.firstOrNull { WPASupplicant.isConnected(box, it.ssid) }
            val description = supplicant?.ssid
            if (description != null) return description
            return LocalizationUtil.getString(R.string.nm_wifi_not_connected)
        }

        val parts = mutableListOf<String>()
        parts.add(localizedConnectionType)
        // The IPv4 address is shown only when a spoofing box has several WANs, or for a bridge WAN
        // where config.isBondBridge is false; e.g. DHCP with an address on VLAN 5 gives the DHCP
        // text, the address, then the VLAN text.
        if (
                (
                        (box?.monitorMode == MonitorMode.spoof) &&
                        config.wanInterfaces.size > 1
                ) ||
                (isBridgeWAN && !config.isBondBridge(intf))
        ) {
            if (intf.ipv4Pack.ipv4.isNotEmpty()) parts.add(intf.ipv4Pack.ipv4)
        }
        if (isOnVlan) {
            parts.add(LocalizationUtil.getStringMustache(R.string.nm_vlan_template, arrayOf("id", vlanID)))
        }
        val description = parts.joinToString(", ")
        return description
    }

    /**
     * Takes the box explicitly, never adds the IP, and returns an empty string instead of
     * not-connected text.
     */
    fun getDiagDescription(box: FWBox): String {
        if (intf.hasWifi() && !isBridgeWAN) {
            val supplicant = wpaSupplicants.firstOrNull { it.isSelected } ?:
            wpaSupplicants.firstOrNull { WPASupplicant.isConnected(box, it.ssid) }
            val description = supplicant?.ssid
            if (description != null) return description
            return "" // diag page
        }

        val parts = mutableListOf<String>()
        parts.add(localizedConnectionType)
        if (isOnVlan) {
            parts.add(LocalizationUtil.getStringMustache(R.string.nm_vlan_template, arrayOf("id", vlanID)))
        }
        val description = parts.joinToString(", ")
        return description
    }

    override fun hasFieldsNotComplete(): Boolean {
        return intf.hasFieldsNotComplete()
    }

    fun convertToStatic() {
        val pack = intf.ipv4Pack
        Logger.d("convertToStatic: $pack")
        if (pack.ipv4.isNotEmpty() && pack.mask.isNotEmpty() && pack.gateway.isNotEmpty()) {
            // DNS is filled only if none is set: from the first two WAN-given entries, or from the
            // gateway as dns1 when the WAN gave none; e.g. three WAN entries set dns1 and dns2 and
            // skip the third.
            if (pack.dnsServers.isEmpty()) {
                if (pack.dnsFromWAN != null && pack.dnsFromWAN!!.isNotEmpty()) {
                    pack.dns1 = pack.dnsFromWAN!![0]
                    if (pack.dnsFromWAN!!.size > 1) {
                        pack.dns2 = pack.dnsFromWAN!![1]
                    }
                } else {
                    pack.dns1 = pack.gateway
                }
            }
            intf.enableDHCPServer = false
            intf.ipAllocation = FWNetworkIPAllocation.static
        }
    }

    var hwAddress: String
        get() {
            // With no ethernet port there is no map key, so reads return empty and writes are
            // dropped.
            if (ethernetPorts.isEmpty()) return ""
            return FWNetworkConfig.currentConfig.hwAddressMap[ethernetPorts[0].name] ?: ""
        }
        set(value) {
            if (ethernetPorts.isEmpty()) return
            FWNetworkConfig.currentConfig.hwAddressMap[ethernetPorts[0].name] = value
        }

    val wpaSupplicants: MutableList<WPASupplicant> get() {
        // Without physical Wi-Fi data a new empty list is returned on each read, so additions to
        // it are not kept.
        return (phyNetwork?.wanWIFIData?.wpaSupplicants ?: arrayListOf())
    }

    fun getPreferredSupplicant(box: FWBox): WPASupplicant? {
        return wpaSupplicants.firstOrNull { it.isSelected } ?:
        wpaSupplicants.firstOrNull { WPASupplicant.isConnected(box, it.ssid) }
    }

    fun getSelectedNotConnectedSupplicant(box: FWBox): WPASupplicant? {
        val selectedInList = wpaSupplicants.firstOrNull { it.isSelected }
        // Returns the selected supplicant only while it is not connected on the box.
        return if (selectedInList != null && WPASupplicant.isConnected(box, selectedInList.ssid) == true) {
            null
        } else {
            selectedInList
        }
    }

    val defaultMTU: Int
        get() = if (intf is FWNetworkPPPoE) 1492 else 1500
}
