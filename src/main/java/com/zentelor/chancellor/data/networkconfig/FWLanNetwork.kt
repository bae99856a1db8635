package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import kotlin.random.Random

/**
 * A LAN side network: a bridge, VLAN or VPN interface serving local devices. Loaded LANs keep the
 * UNKNOWN template; LANs made from a template carry it while they are edited.
 */
open class FWLanNetwork : FWNetwork {
    var templateType = LanTemplateType.UNKNOWN

    /**
     * Key names of the other LANs this LAN's traffic is translated into ("nat" entries whose "in"
     * is this LAN).
     */
    val nats = mutableListOf<String>()

    constructor() : this(FWNetworkNone())

    constructor(intf: FWNetwork) : super() {
        this.intf = intf
        this.intf.addMeta("type", "lan")
    }

    override val localizedType: String
        get() {
            return when {
                intf is FWNetworkVPN -> LocalizationUtil.getString(R.string.nm_type_vpn)
                isOnVlan -> LocalizationUtil.getString(R.string.nm_type_vlan)
                else -> LocalizationUtil.getString(R.string.nm_type_lan)
            }
        }

    val localizedTemplateType: String
        get() {
            return when (templateType) {
                LanTemplateType.GUEST_NETWORK -> LocalizationUtil.getString(R.string.nm_template_guest)
                LanTemplateType.LOCKDOWN_NETWORK -> LocalizationUtil.getString(R.string.nm_template_lockdown)
                else -> LocalizationUtil.getString(R.string.nm_template_none)
            }
        }

    override fun getLocalizedDescription(config: FWNetworkConfig): String {
        val parts = mutableListOf<String>()
        if (intf.ipv4Pack.ipv4.isNotEmpty()) parts.add(intf.ipv4Pack.ipWithSubnet)
        if (isOnVlan) {
            parts.add(LocalizationUtil.getStringMustache(R.string.nm_vlan_template, arrayOf("id", vlanID)))
        }
        return parts.joinToString(", ")
    }

    override fun duplicate(): FWLanNetwork {
        return super.duplicate() as FWLanNetwork
    }

    override fun copyFrom(network: FWNetwork) {
        super.copyFrom(network)
        if (network is FWLanNetwork) {
            templateType = network.templateType
            nats.clear()
            nats.addAll(network.nats)
        }
    }

    /**
     * Picks a random 192.168.X.1/24 (X in 2..254) that no other network of the current config
     * uses, and points the DHCP server range and DNS at it.
     */
    fun generateRandomIPv4Pack() {
        val others = FWNetworkConfig.currentConfig.networks.filter { it.key != key }
        var ip: String
        do {
            ip = "192.168.${Random.nextInt(2, 255)}.1"
        } while (others.any { it.intf.ipv4Pack.ipv4.isNotEmpty() && it.intf.ipv4Pack.mask.isNotEmpty() &&
                    NetworkUtil.isInSameSubnet(it.intf.ipv4Pack.mask, it.intf.ipv4Pack.ipv4, ip) })
        intf.ipv4Pack.ipv4 = ip
        intf.ipv4Pack.mask = "255.255.255.0"
        intf.dhcpServer.setWithIpv4Subnet("$ip/24")
    }

    /**
     * New random addressing for the LAN, as when it is created or its IP is reset.
     */
    fun generateRandomData() {
        generateRandomIPv4Pack()
    }
}
