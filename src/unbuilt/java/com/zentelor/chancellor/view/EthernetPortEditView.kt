/*
 * A LinearLayout that lets the user choose the Ethernet ports, and optionally wlan0, that one
 * FWNetwork uses, and that validates each choice as it is made. initView must run first: it builds
 * a gold or purple port grid and attaches a click handler to every tile. That handler writes the
 * change straight into the network, and whole bonds are selected or cleared together. It then
 * converts the network's interface type, calls checkPortConflict and finally reports the changed
 * ports to selectCallback. checkPortConflict collects messages from NetworkConfigValidator and
 * from local bond, VLAN and Wi-Fi rules, and showError renders them; hasError later reads that
 * rendered state.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.delegateimport.ApplyItem
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.managers.BoxFeatureManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import com.zentelor.chancellor.utils.NetworkConfigValidator
import com.zentelor.chancellor.utils.getName

class EthernetPortEditView(context: Context, attributeSet: AttributeSet): LinearLayout(context, attributeSet) {

    /**
     * The network being edited, which the click handlers change in place through addEthernetPort
     * and removeEthernetPort. checkPortConflict and checkPortMissing dereference it with !!, so
     * they only work after initView.
     */
    var network: FWNetwork? = null
    /**
     * Assigned only in initView; showError, selectPort and unSelectPort fail with
     * UninitializedPropertyAccessException if they run before it.
     */
    private lateinit var portsView: BasePortsView
    private var parentNetwork: FWNetwork? = null
    /**
     * Once set it is never cleared, so showError will not bring the hint back after errors go
     * away.
     */
    private var hideHint = false
    init {
        inflate(context, R.layout.view_ethernet_port_edit, this)
    }
    fun hideHint() {
        hideHint = true
        findViewById<TextView>(R.id.text_hint).visibility = View.GONE
    }
    fun setBackground(resid: Int) {
        findViewById<LinearLayout>(R.id.view_ports_container).setBackgroundResource(resid)
    }
    /**
     * Read only inside initView: it hides the Wi-Fi tile and keeps the default title, so it must
     * be set before that call.
     */
    var onlyShowEthernetPorts = false
    /**
     * Mirrors whatever the last showError or checkPortMissing call rendered.
     */
    fun hasError() = findViewById<LinearLayout>(R.id.error_message_container).visibility == View.VISIBLE
    /**
     * Receives (ports unselected, ports selected) for one click, after the network is updated and
     * errors are re-checked.
     */
    var selectCallback: ((Set<FWEthernetPort>, Set<FWEthernetPort>) -> Unit)? = null
    /**
     * The model string "gold" picks GoldPortsView, and any other value picks PurplePortsView with
     * the interface title. It can be called again, because the container is emptied before the new
     * grid is added.
     */
    fun initView(model: String, network: FWNetwork, parentNetwork: FWNetwork? = null) {
        this.network = network
        this.parentNetwork = parentNetwork
        val currentConfig = FWNetworkConfig.currentConfig
        // A snapshot taken here; later clicks search this list rather than re-reading the config.
        val bondLags = currentConfig.bondLags
        portsView = if (model == "gold") {
            GoldPortsView(context, null)
        } else {
            if (!onlyShowEthernetPorts) {
                findViewById<TextView>(R.id.view_title).text = LocalizationUtil.getString(R.string.nm_create_interface_title)
            }
            PurplePortsView(context, null)
        }
        if (onlyShowEthernetPorts) {
            portsView.hideWifi()
        }
        portsView.initBondLags(bondLags)
        val portsViewMap = portsView.portsViewMap
        portsViewMap.forEach { (port, view) ->
            view.setOnClickListener {
                if (!enableEdit) return@setOnClickListener
                // For a bridged WAN in bridge mode, only the wlan0 tile stays toggleable.
                if (port != FWEthernetPort.wlan0) {
                    if (network.isBridgeWAN() && currentConfig.bridgeMode) {
                        return@setOnClickListener
                    }
                }

                val portsToUnselect = mutableSetOf<FWEthernetPort>()
                val portsToSelect = mutableSetOf<FWEthernetPort>()
                // Deselecting a bonded port also deselects its selected bond partners, so a LAG is
                // never left half used. Example: with bond {eth1, eth2} selected, clicking eth1
                // clears both.
                if (network.hasEthernetPort(port)) {
                    portsToUnselect.add(port)
                    unSelectPort(port, view)
                    val bond = bondLags.find { it.hasEthernetPort(port) }
                    bond?.ethernetPorts?.forEach {
                        if (it != port && network.hasEthernetPort(it)) {
                            portsToUnselect.add(it)
                            unSelectPort(it, portsViewMap[it]!!)
                        }
                    }
                } else {
                    portsToSelect.add(port)
                    selectPort(port, view)
                    val bond = bondLags.find { it.hasEthernetPort(port) }
                    val bondPorts = bond?.ethernetPorts ?: arrayListOf()
                    bondPorts.forEach {
                        if (it != port) {
                            if (!network.hasEthernetPort(it)) {
                                portsToSelect.add(it)
                                selectPort(it, portsViewMap[it]!!)
                            }
                        }
                    }
                    // Because && binds tighter than ||, this reads as (WAN and (bridge unsupported
                    // or interface not a bridge)) or multiple ports not allowed. In that case the
                    // new port and its bond replace the old selection. Example: a network on eth0
                    // clicks eth3, which has no bond, and ends up with only eth3.
                    if ((network is FWWanNetwork && (currentConfig.isBridgeWanButNotSupported(network) || network.intf !is FWNetworkBridge) || !allowMultiplePorts)) {
                        portsViewMap.keys.forEach {
                            if (!portsToSelect.contains(it) && !bondPorts.contains(it) && network.hasEthernetPort(it)) {
                                portsToUnselect.add(it)
                                unSelectPort(it, portsViewMap[it]!!)
                            }
                        }
                    }
                }
                // convert the network's interface type when the new port selection requires it
                if (network is FWLanNetwork) {
                    // The conversion checks run after the port set changed, so they see the new
                    // selection.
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
                // Validation runs before the callback, so hasError is already current when
                // selectCallback runs.
                checkPortConflict()
                selectCallback?.invoke(portsToUnselect, portsToSelect)
            }
        }
        // Highlights the network's existing ports; the listeners were attached beforehand.
        portsView.initView(network.ethernetPorts)
        findViewById<LinearLayout>(R.id.ports_view_container).removeAllViews()
        findViewById<LinearLayout>(R.id.ports_view_container).addView(portsView)
        // With editing disabled, no conflict check runs and no errors are shown.
        if (enableEdit) {
            checkPortConflict()
        }
    }

    /**
     * Shows only the missing-port message, replacing any earlier list, and returns true when the
     * network has no ports.
     */
    fun checkPortMissing(): Boolean {
        if (network!!.ethernetPorts.isEmpty()) {
            showError(arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_miss_error)))
            return true
        }
        return false
    }

    /**
     * The config that conflicts are checked against. If it is still null, the first check fills it
     * with currentConfig and keeps that config for later checks.
     */
    var testNetworkConfig: FWNetworkConfig? = null
    /**
     * Builds the full error list in three stages: validator conflicts, the local bond and VLAN
     * check, and the wlan0 rules. The list is then deduplicated and sorted before display.
     */
    fun checkPortConflict() {
        if (testNetworkConfig == null) {
            testNetworkConfig = FWNetworkConfig.currentConfig
        }
        val currentConfig = FWNetworkConfig.currentConfig
        val portConflictResults = NetworkConfigValidator.portConflicts(network!!, testNetworkConfig!!)
        val errorList = mutableListOf<String>()
        portConflictResults.forEach { result ->
            val checkNetwork = result.cn.checkNetwork
            val parent: FWNetwork? = checkNetwork.parent
            // Covers a conflicting network whose parent is a WAN while the edited network is a
            // bridge.
            if (parent is FWWanNetwork && this.network is FWNetworkBridge) {
                var showGlobalPortConflict = false
                val parentNetwork = parentNetwork
                if (parentNetwork != null && parentNetwork is FWNetworkTriplePlay) {
                    val parentTriplePlay = parentNetwork as FWNetworkTriplePlay
                    val ipTvBridge = parentTriplePlay.ipTVBridge
                    val ipPhoneBridge = parentTriplePlay.ipPhoneBridge
                    // When both the conflicting network and the edited network are the triple-play
                    // parent's IPTV or IP phone bridges, one generic message replaces the per-port
                    // one.
                    if (parent == parentTriplePlay && ((ipTvBridge == result.cn.checkNetwork || ipPhoneBridge == result.cn.checkNetwork) && (ipTvBridge == network || ipPhoneBridge == network))) {
                        showGlobalPortConflict = true
                        errorList.add(LocalizationUtil.getString(R.string.nm_edit_passthrought_port_same_error2))
                    }
                }
                if (!showGlobalPortConflict) {
                    errorList.add(
                        LocalizationUtil.getStringMustache(
                            R.string.nm_edit_passthrought_port_same_error,
                            arrayOf(
                                "eth",
                                if (result.port.bond != null) result.port.bond?.lagName else result.port.port.getPortDisplay(currentConfig.boxModel)
                            )
                        )
                    )
                }
            } else if (parent != null && (parent as ApplyItem).getName().isNotEmpty() && parent != network) {
                if (result.port.port == FWEthernetPort.wlan0) {
                    val errorMessage: String
                    // Parsed as (bridged WAN in bridge mode) or LAN, which chooses the general
                    // Wi-Fi conflict text over the WAN-specific one.
                    errorMessage = if (network!!.isBridgeWAN() && currentConfig.bridgeMode || this.network is FWLanNetwork) {
                        LocalizationUtil.getStringMustache(R.string.nm_edit_intf_wlan_conflict_error, arrayOf("num", "one"))
                    } else {
                        LocalizationUtil.getStringMustache(R.string.nm_edit_intf_wlan_wan_conflict_error, arrayOf("num", "one"))
                    }
                    errorList.add(errorMessage)
                } else {
                    if (currentConfig.bridgeMode && network!!.isBridgeWAN()) {
                        // port conflicts of a bridged WAN in bridge mode are not reported
                    } else {
                        // Bonded ports are named by their LAG name, and plain ports by their
                        // display name for the box model.
                        if (result.port.bond != null) {
                            errorList.add(LocalizationUtil.getStringMustache(R.string.nm_edit_intf_conflict_error3, arrayOf("eth", result.port.bond?.lagName, "network", result.cn.name)))
                        } else {
                            errorList.add(
                                LocalizationUtil.getStringMustache(
                                    R.string.nm_edit_intf_conflict_error2, arrayOf(
                                        "eth", result.port.port.getPortDisplay(currentConfig.boxModel), "dest", result.cn.name
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
        // Wrapped so that enrichWithBondLags can fill in each port's bond and possibleBond.
        val ethernetPorts = network!!.ethernetPorts.map {
            FWEthernetPortWrap(it)
        }.toSet()
        FWEthernetPort.enrichWithBondLags(ethernetPorts, currentConfig.bondLagsWithName)
        // Each rule returns as soon as it fires, so at most one of these messages is added,
        // checked in this order: LAG with VLAN without BOND_VLAN, WAN LAG with VLAN, mixed LAG and
        // plain ports, incomplete bond.
        fun check() {
            if (network!!.isOnVlan()) {
                if (ethernetPorts.any { it.bond != null } && !BoxFeatureManager.instance.hasFeature("BOND_VLAN")) {
                    errorList.add("VLANs are not supported on LAGs.")
                    return
                }
            }
            if (network!!.isOnVlan() && this.network is FWWanNetwork) {
                if (ethernetPorts.any { it.bond != null }) {
                    errorList.add("VLANs are not supported on WAN LAGs.")
                    return
                }
            }
            // Example: with a LAG's ports plus eth3 selected, the message names the first LAG and
            // lists eth3 as the plain port.
            if (ethernetPorts.any { it.bond == null } && ethernetPorts.any { it.bond != null }) {
                errorList.add("${ethernetPorts.first { it.bond != null }.bond!!.lagName} and Ethernet Port ${ethernetPorts.filter { it.bond == null }.joinToString(", ") { it.port.getShortPortDisplay(currentConfig.boxModel) }} should not be used in the same network.")
                return
            }
            // No port counts as a full bond member, yet one carries possibleBond, so the message
            // lists that bond's unselected ports. Example: bond {eth1, eth2} with only eth1
            // selected names eth2.
            if (ethernetPorts.all { it.bond == null } && ethernetPorts.any { it.possibleBond != null }) {
                val possibleBond = ethernetPorts.first { it.possibleBond != null }.possibleBond!!
                val bondPorts = possibleBond.ethernetPorts.toSet()
                errorList.add("Ethernet Port ${(bondPorts.subtract(ethernetPorts.map { it.port })).joinToString(", ") { it.getShortPortDisplay(currentConfig.boxModel) }} in ${possibleBond.lagName} should be selected.")
                return
            }
        }
        check()
        // A WAN whose bridge is unsupported may use only one port; for example, two ports selected
        // adds this message.
        if (testNetworkConfig?.isBridgeWanButNotSupported(network!!) == true) {
            if (network!!.ethernetPorts.size > 1) {
                errorList.add("Only one Ethernet Port is supported on a WAN Network.")
            }
        }
        if (network!!.ethernetPorts.contains(FWEthernetPort.wlan0)) {
            // A VLAN whose only port is wlan0 shows the errors collected so far plus this one, and
            // returns before the other Wi-Fi rules.
            if (network!!.isOnVlan() && network!!.ethernetPorts.all { it == FWEthernetPort.wlan0 }) {
                errorList.add(LocalizationUtil.getString(R.string.nm_edit_port_wifi_vlan_single_error))
                showError(errorList.distinct().sorted())
                return
            }
            // Triple-play and PPPoE networks are told to pick an Ethernet port whenever wlan0 is
            // selected.
            if (network is FWNetworkTriplePlay) {
                errorList.add("Please select an ethernet port.")
            } else if (network!!.intf is FWNetworkPPPoE) {
                errorList.add("Please select an ethernet port.")
            } else {
                if (this.network is FWWanNetwork) {
                    // A WAN over Wi-Fi passes only in bridge mode or router monitor mode;
                    // otherwise the message names the current mode.
                    if (!currentConfig.bridgeMode && currentConfig.monitorMode != MonitorMode.router) {
                        errorList.add("WAN connection via Wi-Fi is not supported in ${currentConfig.monitorMode.getDisplayName(currentConfig.bridgeMode, false)}.")
                    }
                }
            }
        }
        // Sorting means messages appear alphabetically, not in the order the rules ran.
        showError(errorList.distinct().sorted())
    }
    /**
     * Read on every click, so changing it affects later selections without another initView.
     */
    var allowMultiplePorts = true

    /**
     * Rebuilds the message container from scratch each time. A non-empty list inflates one row per
     * message, calls hideHint (which sets the sticky flag) and turns on the grid's error border.
     * An empty list clears the border and hides the container.
     */
    private fun showError(errorMessages: List<String>) {
        findViewById<LinearLayout>(R.id.error_message_container).removeAllViews()
        val error = errorMessages.isNotEmpty()
        if (error) {
            findViewById<LinearLayout>(R.id.error_message_container).visibility = View.VISIBLE
            errorMessages.forEach { err ->
                val view = inflate(context, R.layout.view_error_message, null)
                view.findViewById<TextView>(R.id.error_text).text = err
                findViewById<LinearLayout>(R.id.error_message_container).addView(view)
            }
            hideHint()
            portsView.setErrorBorder(true)
        } else {
            if (!hideHint) {
                findViewById<TextView>(R.id.text_hint).visibility = View.VISIBLE
            }
            portsView.setErrorBorder(false)
            findViewById<LinearLayout>(R.id.error_message_container).visibility = View.GONE
        }

    }

    /**
     * Checked on every click and in initView. Setting it to false also hides the hint, posted to
     * the main thread through CoroutinesUtil.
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
     * Changes the network model first and then the tile, so the two stay in step for the later
     * checks.
     */
    private fun selectPort(port: FWEthernetPort, view: View) {
        network?.addEthernetPort(port)
        portsView.selectPort(port, view)
    }

    private fun unSelectPort(port: FWEthernetPort, view: View) {
        network?.removeEthernetPort(port)
        portsView.unSelectPort(port, view)
    }

}
