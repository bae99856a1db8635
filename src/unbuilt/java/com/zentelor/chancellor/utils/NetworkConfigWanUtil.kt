/*
 * Builds the connection types a WAN screen may offer. Each item pairs an IP allocation mode, a
 * localized label and an action that rewrites the network. For creation, the action deep-copies a
 * fresh default WAN into the network, either triple-play or plain, built from the current
 * configuration's ethernet ports and the box's monitor mode. For editing, the action only changes
 * the interface's IP allocation. Both lists are then narrowed by the box's mode and by whether the
 * network is a bridge WAN.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.model.FWBox

object NetworkConfigWanUtil {

    /**
     * The three items are built up front, but each lambda reads the current configuration's ports
     * only when it runs.
     */
    fun getCreateConnectionTypes(box: FWBox, network: FWNetwork): List<ConnectionTypeItem> {
        val connectionTypes = mutableListOf(
            ConnectionTypeItem(FWNetworkIPAllocation.dhcp, LocalizationUtil.getString(R.string.nm_type_dhcp), {
                // The type check picks the triple-play default so the network keeps its kind. The
                // existing object is the copy target, so references held elsewhere still point at
                // it.
                if (network is FWNetworkTriplePlay) {
                    network.deepCopyFrom(
                        FWNetwork.createDefaultTriplePlayWan(
                            FWNetworkConfig.currentConfig.ethernetPorts,
                            box.monitorMode,
                            FWNetworkIPAllocation.dhcp
                        )
                    )
                } else {
                    network.deepCopyFrom(
                        FWNetwork.createDefaultWan(
                            FWNetworkConfig.currentConfig.ethernetPorts,
                            box.monitorMode,
                            network.isBridgeWAN,
                            FWNetworkIPAllocation.dhcp
                        )
                    )
                }
            }),
            ConnectionTypeItem(FWNetworkIPAllocation.pppoe, LocalizationUtil.getString(R.string.nm_type_pppoe), {
                if (network is FWNetworkTriplePlay) {
                    network.deepCopyFrom(
                        FWNetwork.createDefaultTriplePlayWan(
                            FWNetworkConfig.currentConfig.ethernetPorts,
                            box.monitorMode,
                            FWNetworkIPAllocation.pppoe
                        )
                    )
                } else {
                    // Unlike the DHCP and static entries, the plain PPPoE default is always built
                    // as a non-bridge WAN.
                    network.deepCopyFrom(
                        FWNetwork.createDefaultWan(
                            FWNetworkConfig.currentConfig.ethernetPorts,
                            box.monitorMode,
                            false,
                            FWNetworkIPAllocation.pppoe
                        )
                    )
                }
            }),
            ConnectionTypeItem(FWNetworkIPAllocation.static, LocalizationUtil.getString(R.string.nm_type_staticip), {
                if (network is FWNetworkTriplePlay) {
                    network.deepCopyFrom(
                        FWNetwork.createDefaultTriplePlayWan(
                            FWNetworkConfig.currentConfig.ethernetPorts,
                            box.monitorMode,
                            FWNetworkIPAllocation.static
                        )
                    )
                } else {
                    network.deepCopyFrom(
                        FWNetwork.createDefaultWan(
                            FWNetworkConfig.currentConfig.ethernetPorts,
                            box.monitorMode,
                            network.isBridgeWAN,
                            FWNetworkIPAllocation.static
                        )
                    )
                }
            })
        )
        //
        // In simple mode or on a bridge WAN only DHCP and static are offered
        //
        return if (box.isSimpleMode || network.isBridgeWAN) {
            connectionTypes.filter {
                return@filter arrayListOf(
                    FWNetworkIPAllocation.dhcp,
                    FWNetworkIPAllocation.static
                ).contains(it.connectionType)
            }

        } else {
            // This branch is reached only on a box that is not in simple mode and a network that
            // is not a bridge WAN. For example, such a box in DHCP mode gets only the static item,
            // and otherwise it gets all three.
            if (box.isDHCPMode) {
                //
                // In DHCP mode only static is offered on a WAN interface.
                //
                connectionTypes.filter { it.connectionType == FWNetworkIPAllocation.static }
            } else {
                connectionTypes
            }
        }
    }

    /**
     * Editing offers only DHCP and static. The actions change just the allocation field and leave
     * the rest of the network as it is.
     */
    fun getEditConnectionTypes(box: FWBox, network: FWNetwork): List<ConnectionTypeItem> {
        val connectionTypes = mutableListOf(
            ConnectionTypeItem(FWNetworkIPAllocation.dhcp, LocalizationUtil.getString(R.string.nm_type_dhcp), {
                network.intf.ipAllocation = FWNetworkIPAllocation.dhcp
            }),
            ConnectionTypeItem(FWNetworkIPAllocation.static, LocalizationUtil.getString(R.string.nm_type_staticip), {
                network.intf.ipAllocation = FWNetworkIPAllocation.static
            })
        )
        // Unlike creation, this does not check simple mode. A bridge WAN keeps both items even in
        // DHCP mode.
        return if (box.isDHCPMode && !network.isBridgeWAN) {
            connectionTypes.filter {
                return@filter it.connectionType == FWNetworkIPAllocation.static
            }
        } else {
            connectionTypes
        }
    }
}
