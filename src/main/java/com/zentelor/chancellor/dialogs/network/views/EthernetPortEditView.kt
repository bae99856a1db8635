/*
 * A LinearLayout that lets the user toggle the ports of one FWNetwork on a port diagram chosen by
 * box model, changing that network's port set directly as ports are clicked. initView must run
 * first, because it sets the lateinit network and portsView, builds the diagram and wires one
 * click listener per port. Each click adds or removes the port together with the rest of its bond
 * LAG. It may also clear other ports, switch the network between bridge and physical form, re-run
 * checkPortConflict, update the hint and report the change through selectCallback.
 * checkPortConflict gathers messages from the port conflict validator and from the bond and Wi-Fi
 * rules, then shows them; hasError reads the resulting error container visibility.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ViewEthernetPortEditBinding
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigValidator
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.BasePortsView

class EthernetPortEditView : LinearLayout {

    private val binding: ViewEthernetPortEditBinding

    /**
     * Assigned only in initView; showError draws the error border on it, so checkPortMissing or
     * checkPortConflict called before initView would throw.
     */
    private lateinit var portsView: BasePortsView

    /**
     * Overwritten by initView; read by the click handler and by both validation passes.
     */
    var bridgeMode = false

    /**
     * Configuration searched for port conflicts; if it is still null when checkPortConflict runs,
     * it is filled with the current config and kept from then on.
     */
    var testNetworkConfig: FWNetworkConfig? = null

    /**
     * The first set receives ports that were in the network and were removed by the click; the
     * second receives ports that were added.
     */
    var selectCallback: ((Set<FWEthernetPort>, Set<FWEthernetPort>) -> Unit)? = null

    /**
     * Clicks are ignored while this is false, and turning it off hides the hint on the main
     * thread.
     */
    var enableEdit = true
        set(value) {
            field = value
            if (!value) {
                CoroutinesUtil.coroutineMain {
                    hideHint()
                }
            }
        }

    /**
     * When false, selecting a port removes every other port already held, except members of the
     * same bond.
     */
    var allowMultiplePorts = true
    /**
     * When false, clicks on wlan0 are ignored.
     */
    var allowSelectWifi = true

    /**
     * Mutated directly by selectPort and unSelectPort, so the caller's network object reflects
     * every click.
     */
    private lateinit var network: FWNetwork
    /**
     * Only used to exempt a triple play's own IPTV or phone bridge from passthrough conflicts.
     */
    private var parentNetwork: FWNetwork? = null

    /**
     * Inflates the layout attached to this view, so the binding's views are children of this
     * layout.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        binding = ViewEthernetPortEditBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun hideHint() {
        binding.textHint.visibility = GONE
    }

    fun setBackground(resId: Int) {
        binding.viewPortsContainer.setBackgroundResource(resId)
    }

    /**
     * Reflects only the most recent showError call; it is not recomputed here.
     */
    fun hasError(): Boolean {
        return binding.errorMessageContainer.visibility == VISIBLE
    }

    fun initView(model: String, supportWiFi: Boolean, bridgeMode: Boolean, network: FWNetwork, parentNetwork : FWNetwork? = null) {
        this.network = network
        this.parentNetwork = parentNetwork
        this.bridgeMode = bridgeMode

        val networkConfig = FWNetworkConfig.currentConfig
        val bondLags = networkConfig.bondLags

        // Models goldpro, gse and gold get the Wi-Fi diagram when supportWiFi is true; without
        // Wi-Fi, gse gets its own diagram and the other two share one. Every other model, pse
        // included, gets PurplePortsView. Example: model "gse" with supportWiFi false gives
        // GoldSEPortsView.
        portsView = if (setOf("goldpro", "gse", "gold").contains(model)) {
            if (supportWiFi) {
                GoldWifiPortsView(context)
            } else {
                if (model == "gse") {
                    GoldSEPortsView(context)
                } else {
                    GoldPortsView(context)
                }
            }
        } else {
            PurplePortsView(context)
        }

        portsView.initPortsViewMap(model)
        portsView.initBondLags(bondLags)

        if (supportWiFi) {
            binding.viewTitle.text = LocalizationUtil.getString(R.string.nm_create_interface_title)
            binding.textHint.text = LocalizationUtil.getString(R.string.nm_edit_intf_hint2)

            // Wi-Fi is disabled only when the box lacks Wi-Fi hardware and the network does not
            // already use Wi-Fi, so an existing Wi-Fi selection can still be removed.
            if (setOf("goldpro", "gse", "gold", "pse").contains(model) && !FWBoxManager.instance.hasWiFiHardware && !network.hasWifi()) {
                portsView.disableWifi()
            }
        } else {
            portsView.hideWifi()
        }

       var portsViewMap =  portsView.getPortsViewMap()

        for ((key, view) in portsViewMap) {
            view.setOnClickListener {
                if (!enableEdit) return@setOnClickListener
                if (!allowSelectWifi && key == FWEthernetPort.wlan0) return@setOnClickListener
                // For any port other than wlan0, a bridged WAN in bridge mode ignores the click;
                // wlan0 can still be toggled.
                if (key != FWEthernetPort.wlan0) { // this is not WiFi port

                    if (network.isBridgeWAN && bridgeMode) return@setOnClickListener
                }
                val selectedPorts = mutableSetOf<FWEthernetPort>()
                val unselectedPorts = mutableSetOf<FWEthernetPort>()

                // Unselect path: the clicked port and every other port of its bond that the
                // network holds are removed, so a LAG is unselected as one unit.
                if (network.hasEthernetPort(key)) { // unselect this port
                    selectedPorts += key
                    unSelectPort(key, view) // unselect current port

                    val bond = bondLags.firstOrNull { it.hasEthernetPort(key) }

                    bond?.ethernetPorts?.let {
                        for (port in it) {
                            if (port == key) continue

                            if (network.hasEthernetPort(port)) {
                                selectedPorts += port
                                // The !! assumes the diagram has a view for every port of every
                                // bond LAG.
                                unSelectPort(port, portsViewMap.get(port)!!)
                            }
                        }
                    }
                } else { // select this port
                    // Select path: the clicked port and any of its bond members not yet held are
                    // added.
                    unselectedPorts += key
                    selectPort(key, view) // select current port

                    val bond = bondLags.firstOrNull { it.hasEthernetPort(key) }
                    val shouldSelectPorts = bond?.ethernetPorts ?: listOf()
                    for (port in shouldSelectPorts) {
                        if (port == key) continue

                        if (!network.hasEthernetPort(port)) {
                            unselectedPorts += port
                            selectPort(port, portsViewMap.get(port)!!)
                        }
                    }

                    // Exclusive selection applies to a WAN whose bridge is unsupported or whose
                    // intf is not FWNetworkBridge, and also whenever allowMultiplePorts is false.
                    // It drops every held port that was neither just added nor in the clicked
                    // bond. Example: a WAN holding port A alone; clicking unbonded port B adds B
                    // and removes A, and the callback gets ({A}, {B}).
                    if ((network is FWWanNetwork && (networkConfig.isBridgeWanButNotSupported(bridgeMode, network) || network.intf !is FWNetworkBridge)) || !allowMultiplePorts) {
                        for (port in portsViewMap.keys) {
                            if (port in unselectedPorts || port in shouldSelectPorts) continue

                            if (network.hasEthernetPort(port)) {
                                selectedPorts += port
                                unSelectPort(port, portsViewMap.get(port)!!)
                            }
                        }
                    }
                }

                // The interface form is switched after the port set changes and before validation,
                // so checkPortConflict sees the converted network.
                if (network is FWLanNetwork) {
                    if (network.shouldConvertFromBridgeToVLAN()) {
                        network.convertBridgeToPhy()
                    } else if (network.shouldConvertToBridge()) {
                        network.convertFromPhyToBridge()
                    }
                } else if (network is FWWanNetwork) {
                    if (network.shouldConvertFromBridgeToPhy()) {
                        network.convertBridgeToPhy()
                    } else if (network.shouldConvertToBridge()) {
                        network.convertFromPhyToBridge()
                    }
                }

                checkPortConflict()
                setTextHintVisible()

                selectCallback?.invoke(selectedPorts, unselectedPorts)
            }
        }

        // The diagram is filled from the current ports after the listeners are set; clearing the
        // container first means a repeated initView replaces the old diagram rather than stacking
        // a second one.
        portsView.initView(network.ethernetPorts)
        binding.portsViewContainer.removeAllViews()
        binding.portsViewContainer.addView(portsView)

        // An initial validation runs only when editing is enabled.
        if (enableEdit) {
            checkPortConflict()
        }
    }

    private fun setTextHintVisible() {
        // The hint appears only when editing is on, no port is selected and no error is showing.
        binding.textHint.visibility = if (enableEdit && network.ethernetPorts?.isEmpty() == true && binding.errorMessageContainer.visibility != VISIBLE) VISIBLE else GONE
    }

    /**
     * Returns true and replaces any shown errors with the single missing-port message when the
     * network has no port; otherwise leaves the display unchanged.
     */
    fun checkPortMissing(): Boolean {
        val selectPorts = network.ethernetPorts
        if (selectPorts.isEmpty()) {
            showError(arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_miss_error)))
            return true
        }

        return false
    }

    fun checkPortConflict() {
        if (testNetworkConfig == null)
            testNetworkConfig = FWNetworkConfig.currentConfig

        // The live config supplies port display names, bond LAGs and monitor mode, while the
        // conflict search uses testNetworkConfig.
        val networkConfig = FWNetworkConfig.currentConfig

        val conflicts = NetworkConfigValidator.portConflicts(network, testNetworkConfig!!)
        val errorList = mutableListOf<String>()

        for (portConflict in conflicts) {
            val same = portConflict.cn.checkNetwork.parent
            // When this network is a bridge and the conflicting network belongs to a WAN, a
            // passthrough error is reported and the conflict is not examined further. The
            // exception is when the parent triple play's IPTV or phone bridge conflicts with this
            // network being one of those bridges; that conflict is skipped.
            if (same is FWWanNetwork) {
                if (network is FWNetworkBridge) {
                    val network = parentNetwork
                    if (network != null && network is FWNetworkTriplePlay) {
                        val ipTVBridge = network.ipTVBridge
                        val ipPhoneBridge = network.ipPhoneBridge

                        if (same == network && (ipTVBridge == portConflict.cn.checkNetwork || ipPhoneBridge == portConflict.cn.checkNetwork)) {
                            if (ipTVBridge == this@EthernetPortEditView.network) {
                                continue
                            }
                            if (ipPhoneBridge == this@EthernetPortEditView.network) {
                                continue
                            }
                        }
                    }

                    val name = if (portConflict.port.bond != null) portConflict.port.bond?.lagName else portConflict.port.port.getPortDisplay(networkConfig.boxModel)
                    errorList += LocalizationUtil.getStringMustache(R.string.nm_edit_passthrought_port_same_error, "eth", name)

                    continue
                }
            }

            // Conflicts with unnamed networks or with this network itself are ignored.
            if (same == null || same.name2.isEmpty()) continue
            if (same == this.network) continue

            // wlan0 conflicts use the LAN-style message for a bridged WAN in bridge mode or for a
            // LAN network, and the WAN-style message otherwise.
            if (portConflict.port.port == FWEthernetPort.wlan0) { // Wi-Fi
                errorList += if (network.isBridgeWAN && bridgeMode) {
                    LocalizationUtil.getStringMustache(R.string.nm_edit_intf_wlan_conflict_error, "num", "one")
                } else {
                    if (network is FWLanNetwork) {
                        LocalizationUtil.getStringMustache(R.string.nm_edit_intf_wlan_conflict_error, "num", "one")
                    } else {
                        LocalizationUtil.getStringMustache(R.string.nm_edit_intf_wlan_wan_conflict_error, "num", "one")
                    }
                }

                continue
            }

            // A bridged WAN in bridge mode tolerates ethernet port conflicts.
            if (bridgeMode && network.isBridgeWAN) { // bridge wan
                continue
            }

            // Wording depends on whether the port is in a LAG, else whether the conflicting
            // network is on a VLAN, which adds the VLAN ID.
            if (portConflict.port.bond != null) {
                errorList += LocalizationUtil.getStringMustache(R.string.nm_edit_intf_conflict_error3, "eth", portConflict.port.bond?.lagName, "network", portConflict.cn.name)
            } else {
                if (portConflict.cn.checkNetwork.isOnVlan) {
                    errorList += LocalizationUtil.getStringMustache(R.string.nm_edit_intf_conflict_vlan_error2, "eth", portConflict.port.port.getPortDisplay(networkConfig.boxModel), "dest", portConflict.cn.name, "vlan", portConflict.cn.checkNetwork.vlanID)
                } else {
                    errorList += LocalizationUtil.getStringMustache(R.string.nm_edit_intf_conflict_error2, "eth", portConflict.port.port.getPortDisplay(networkConfig.boxModel), "dest", portConflict.cn.name)
                }
            }
        }

        // enrichWithBondLags fills bond and possibleBond on each wrap; only those two fields are
        // read by the bond rules below.
        val enrichedPorts = network.ethernetPorts.map {
            FWEthernetPortWrap(it)
        }.toSet()
        FWEthernetPort.enrichWithBondLags(enrichedPorts, networkConfig.bondLagsWithName)

        // Stops at the first failing rule and appends one message; the Boolean result is
        // discarded, so only errorList matters.
        fun checkBondInPort(): Boolean {
            // check bond
            if (network.isOnVlan) {
                if (enrichedPorts.any { it.bond != null } && !BoxFeatureManager.instance.hasFeature("BOND_VLAN")) {
                    errorList += "VLANs are not supported on LAGs."
                    return false
                }
            }

            if (network.isOnVlan) {
                if (network is FWWanNetwork) {
                    if (enrichedPorts.any { it.bond != null }) {
                        errorList += "VLANs are not supported on WAN LAGs."
                        return false
                    }
                }
            }

            // Rejects a mix of LAG and non-LAG ports, naming the first LAG found and every non-LAG
            // port.
            if (enrichedPorts.any { it.bond == null }) {
                if (enrichedPorts.any { it.bond != null }) {
                    val bond = enrichedPorts.first { it.bond != null }.bond!!

                    errorList += "${bond.lagName} and Ethernet Port ${enrichedPorts.filter { it.bond == null }.joinToString(", ") { it.port.getShortPortDisplay(networkConfig.boxModel) }} should not be selected in the same network."
                    return false
                }
            }
            // When no wrap has a full bond but one has a possibleBond, lists that LAG's ports that
            // are not selected. Example: a LAG of ports A and B with only A selected asks for B.
            if (enrichedPorts.all { it.bond == null }) {
                if (enrichedPorts.any { it.possibleBond != null }) {
                    val bond = enrichedPorts.first { it.possibleBond != null }.possibleBond!!

                    val bondPorts = bond.ethernetPorts.toSet()
                    val inputPorts = enrichedPorts.map { it.port }.toSet()

                    errorList += "Ethernet Port ${bondPorts.subtract(inputPorts).joinToString(", ") { it.getShortPortDisplay(networkConfig.boxModel) }} in ${bond.lagName} should be selected."
                    return false
                }
            }

            return true
        }
        checkBondInPort()

        // A WAN whose bridge is unsupported may hold at most one port.
        if (testNetworkConfig != null) {
            if (testNetworkConfig!!.isBridgeWanButNotSupported(bridgeMode, network)) {
                if ((network.ethernetPorts?.size ?: 0) > 1) {
                    errorList += LocalizationUtil.getString(R.string.nm_edit_wan_eth_num_error)
                }
            }
        }

        // Runs only when wlan0 is selected and reports the first failing Wi-Fi rule.
        fun checkWifi(): Boolean {
            if (!network.ethernetPorts.contains(FWEthernetPort.wlan0)) return true // not use wifi

            // A VLAN network cannot consist of Wi-Fi alone.
            if (network.isOnVlan && network.ethernetPorts.all { it == FWEthernetPort.wlan0 }) {
                errorList += LocalizationUtil.getString(R.string.nm_edit_port_wifi_vlan_single_error)
                return false
            }

            if (network is FWNetworkTriplePlay) {
                errorList += "Please select an ethernet port."
                return false
            }

            if (network.intf is FWNetworkPPPoE) {
                errorList += LocalizationUtil.getString(R.string.nm_edit_wifi_pppoe_error)
                return false
            }

            if (parentNetwork is FWNetworkTriplePlay) {
                if (this.network is FWNetworkBridge) {
                    errorList += "Wi-Fi is not supported in VLAN."
                    return false
                }
            }

            // Outside bridge mode, a WAN over Wi-Fi requires the router monitor mode.
            if (network is FWWanNetwork && !bridgeMode && networkConfig.monitorMode != MonitorMode.router) {
                errorList += "WAN connection via Wi-Fi is not supported in ${networkConfig.monitorMode.getDisplayName(bridgeMode, false)}."
                return false
            }

            // On gold boxes, Wi-Fi belongs to one side at a time; a non-bridge WAN is refused
            // while a LAN holds the Wi-Fi phy, and the check below refuses a LAN while a WAN holds
            // it.
            if (networkConfig.isGold) {
                val lanWifiPhy = networkConfig.lanWifiPhy

                if (network is FWWanNetwork && lanWifiPhy != null && !bridgeMode) { // bridge wan can use wlan0, but wifi lan can not in gold
                    val network = networkConfig.networks.firstOrNull {
                        it.hasWifi() && it is FWLanNetwork
                    }

                    errorList += "Wi-Fi is used by " + network?.name
                    return false
                }
            }

            if (networkConfig.isGold) {
                val wanWifiPhy = networkConfig.wanWifiPhy

                if (network is FWLanNetwork && wanWifiPhy != null) {
                    val network = networkConfig.networks.firstOrNull {
                        it.hasWifi() && it is FWWanNetwork
                    }

                    errorList += "Wi-Fi is used by " + network?.name
                    return false
                }
            }

            return true
        }
        checkWifi()

        // distinct collapses the same message produced by several conflicts; sorting makes the
        // order alphabetical rather than the order of the checks.
        val errors = errorList.distinct().sorted()
        showError(errors)
    }

    /**
     * Replaces all shown messages, and an empty list clears the error state. The hint is
     * recomputed afterwards because it depends on the error container's visibility.
     */
    private fun showError(errorMessages: List<String>) {
        binding.errorMessageContainer.removeAllViews()

        if (errorMessages.isNotEmpty()) {
            binding.errorMessageContainer.visibility = VISIBLE

            for (text in errorMessages) {
                val errorView = View.inflate(context, R.layout.view_error_message, null)
                errorView.findViewById<TextView>(R.id.error_text).text = text
                binding.errorMessageContainer.addView(errorView)
            }
            portsView.setErrorBorder(true)
        } else {
            portsView.setErrorBorder(false)
            binding.errorMessageContainer.visibility = GONE
        }

        setTextHintVisible()
    }

    /**
     * The network is changed before the diagram, so the port set stays the source of truth for
     * later clicks.
     */
    private fun selectPort(port: FWEthernetPort, view: View) {
        network.addEthernetPort(port)
        portsView.selectPort(port, view)
    }

    private fun unSelectPort(port: FWEthernetPort, view: View) {
        network.removeEthernetPort(port)
        portsView.unSelectPort(port, view)
    }

}
