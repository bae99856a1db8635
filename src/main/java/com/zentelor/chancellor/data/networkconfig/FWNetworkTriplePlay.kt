/*
 * Models a WAN network that wraps an inner intf and adds two passthrough bridges, one for IP phone
 * and one for IPTV, each switched on by its own flag. Both bridges start as VLANs with no IP
 * allocation and point back to this network as their parent. When a bridge is exported, its VLAN
 * flag is set from the config's port-conflict check, the WAN ports are appended tagged with the
 * bridge's VLAN ID, and the flag is then reset to true. Validation and getVlans look only at the
 * enabled bridges.
 */
package com.zentelor.chancellor.data.networkconfig

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.overlaps
import com.orhanobut.logger.Logger
import org.json.JSONObject

class FWNetworkTriplePlay(intf: FWNetwork) : FWWanNetwork(intf) {

    /**
     * Starts with an FWNetworkNone intf until a real interface is set.
     */
    constructor() : this(FWNetworkNone())

    var enableIpPhone = false
    /**
     * The apply block sets fields on the bridge's own intf, and the parent links back to this
     * network.
     */
    var ipPhoneBridge = FWNetworkBridge().apply {
        addMeta("type", "passthrough")
        addMeta("name", "ip-phone")
        this.intf.ipAllocation = FWNetworkIPAllocation.none
        this.intf.isVLAN = true
        parent = this@FWNetworkTriplePlay
    }

    var enableIpTV = false
    var ipTVBridge = FWNetworkBridge().apply {
        addMeta("type", "passthrough")
        addMeta("name", "iptv")
        this.intf.ipAllocation = FWNetworkIPAllocation.none
        this.intf.isVLAN = true
        parent = this@FWNetworkTriplePlay
    }

    override fun copyFrom(network: FWNetwork) {
        super.copyFrom(network)
        // The source must be an FWNetworkTriplePlay, or the cast throws; the bridges are
        // duplicated so that edits here leave the source untouched.
        val otherPlay = network as FWNetworkTriplePlay
        enableIpPhone = otherPlay.enableIpPhone
        ipPhoneBridge = otherPlay.ipPhoneBridge.duplicate()
        enableIpTV = otherPlay.enableIpTV
        ipTVBridge = otherPlay.ipTVBridge.duplicate()
    }

    fun toIPTVBridgeJSON(config: FWNetworkConfig): JSONObject {
        // The VLAN flag reflects a port conflict only while serializing; with WAN ports [eth1] and
        // IPTV vid 30, "eth1.30" is appended, and getJSONArray throws if the bridge JSON lacks
        // "intf".
        ipTVBridge.intf.isVLAN = config.hasEthernetPortConflict(ipTVBridge, true).isNotEmpty()
        val bridgeJson = ipTVBridge.toJSON(config)
        val intfArray = bridgeJson.getJSONArray("intf")
        intf.ethernetPorts.forEach { port ->
            intfArray.put(FWNetworkPhy.getVlanPort(port, ipTVBridge.intf.vlanID))
        }
        ipTVBridge.intf.isVLAN = true
        return bridgeJson
    }

    fun toIPPhoneBridgeJSON(config: FWNetworkConfig): JSONObject {
        // Same sequence as the IPTV export, using the phone bridge's VLAN ID.
        ipPhoneBridge.intf.isVLAN = config.hasEthernetPortConflict(ipPhoneBridge, true).isNotEmpty()
        val bridgeJson = ipPhoneBridge.toJSON(config)
        val intfArray = bridgeJson.getJSONArray("intf")
        intf.ethernetPorts.forEach { port ->
            intfArray.put(FWNetworkPhy.getVlanPort(port, ipPhoneBridge.intf.vlanID))
        }
        ipPhoneBridge.intf.isVLAN = true
        return bridgeJson
    }

    /**
     * The checks run in order, log their reason and stop at the first failure.
     */
    override fun hasFieldsNotComplete(): Boolean {
        // at least wan should be valid
        if( intf.hasFieldsNotComplete() ) {
			Logger.e(intf.name + ": hasFieldsNotComplete")
			return true
		}

        // at least one of bridges should be valid
        if( !enableIpPhone && !enableIpTV ) {
			Logger.e(intf.name + ": !enableIpPhone && !enableIpTV")
			return true
		}

        if( enableIpPhone && ipPhoneBridge.hasFieldsNotComplete() ) {
			Logger.e(intf.name + ": enableIpPhone && ipPhoneBridge.hasFieldsNotComplete()")
			return true
		}
        if( enableIpTV && ipTVBridge.hasFieldsNotComplete() ) {
			Logger.e(intf.name + ": enableIpTV && ipTVBridge.hasFieldsNotComplete()")
			return true
		}

        // An enabled bridge must use a VLAN ID different from the WAN's and must share no port
        // with it.
        if( enableIpTV && ipTVBridge.vlanID == intf.vlanID ) {
			Logger.d(intf.name + ": enableIpTV && ipTVBridge.vlanID == intf.vlanID")
			return true
		}
        if( enableIpTV && ipTVBridge.ethernetPorts.overlaps(intf.ethernetPorts) ) {
			Logger.d(intf.name + ": enableIpTV && ipTVBridge.ethernetPorts.overlaps(intf.ethernetPorts)")
			return true
		}
        if( enableIpPhone && ipPhoneBridge.intf.vlanID == intf.vlanID ) {
			Logger.d(intf.name + ": enableIpPhone && ipPhoneBridge.intf.vlanID == intf.vlanID")
			return true
		}
        if( enableIpPhone && ipPhoneBridge.ethernetPorts.overlaps(intf.ethernetPorts) ) {
			Logger.d(intf.name + ": enableIpPhone && ipPhoneBridge.ethernetPorts.overlaps(intf.ethernetPorts)")
			return true
		}

        // When both bridges are enabled they need distinct IDs, so 100 and 100 fail.
        if( enableIpTV && enableIpPhone && ipTVBridge.intf.vlanID == ipPhoneBridge.intf.vlanID ) {
			Logger.d(intf.name + ": enableIpTV && enableIpPhone && ipTVBridge.intf.vlanID == ipPhoneBridge.intf.vlanID")
			return true
		}

        return false
    }

    /**
     * Gives the type label, then ", " and the VLAN template filled with vlanID only when the
     * network is on a VLAN.
     */
    override fun getLocalizedDescription(config: FWNetworkConfig): String {
        return StringBuilder().apply {
            append(LocalizationUtil.getString(R.string.nm_type_triple))
            if (isOnVlan) {
                append(", ")
                append(LocalizationUtil.getStringMustache(R.string.nm_vlan_template, "id", vlanID))
            }
        }.toString()
    }

    fun assignProfiles() {
        // With no uuid meta on intf, neither bridge is changed.
        val uuid = intf.getMeta("uuid")?: return
        ipPhoneBridge.addMeta("profile", uuid)
        ipTVBridge.addMeta("profile", uuid)
    }

    /**
     * Order is IPTV, then phone, then the superclass list; a conflicting bridge's intf must be an
     * FWNetworkPhy for the cast to succeed.
     */
    override fun getVlans(config: FWNetworkConfig): List<FWNetworkPhy> {
        val ret: MutableList<FWNetworkPhy> = mutableListOf()
        if(enableIpTV) {
            // A new VLAN on the WAN ports carrying the IPTV bridge's ID.
            ret.add(FWNetworkPhy.createVLAN().apply {
                // when communicate in VLAN, it needs a member port
                this@FWNetworkTriplePlay.intf.ethernetPorts.forEach { addEthernetPort(it) }
                vlanID = ipTVBridge.intf.vlanID
            })
            // when the port conflict with one of bridge, it iptv bridge treated as VLAN
            if (config.hasEthernetPortConflict(ipTVBridge, true).isNotEmpty())
                ret.add(ipTVBridge.intf as FWNetworkPhy)
        }
        if(enableIpPhone){
            // A new VLAN on the WAN ports carrying the phone bridge's ID.
            ret.add(FWNetworkPhy.createVLAN().apply {
                // when communicate in VLAN, it needs a member port
                this@FWNetworkTriplePlay.intf.ethernetPorts.forEach { addEthernetPort(it) }
                vlanID = ipPhoneBridge.intf.vlanID
            })
            // when the port conflict with one of bridge, ip phone bridge treated as VLAN
            if (config.hasEthernetPortConflict(ipPhoneBridge, true).isNotEmpty())
                ret.add(ipPhoneBridge.intf as FWNetworkPhy)
        }
        ret.addAll(super.getVlans(config))
        return ret
    }

    /**
     * Both bridges are checked whether or not they are enabled.
     */
    override fun hasEthernetPortConflict(config: FWNetworkConfig): Boolean {
        if (intf.hasEthernetPortConflict(config)) return true
        if (ipPhoneBridge.hasEthernetPortConflict(config)) return true
        if (ipTVBridge.hasEthernetPortConflict(config)) return true
        return false
    }
}
