/*
 * Lets the user pick which Ethernet ports join a bond network and shows validation errors under
 * the port picker. initView picks a ports view by box model, wires each port's click to add or
 * remove it on the network, then validates. checkPortConflict builds the messages and showError
 * renders them and sets the error border. hasError reads the container's visibility, so it
 * reflects the last check. initView must run first, since the checks dereference network with !!.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.PortConflictResult
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWEthernetPortWrap
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.BasePortsView

class EthernetPortForBondEditView: LinearLayout {
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        View.inflate(context, R.layout.view_ethernet_port_for_bond_edit, this)
    }

    var portsView: BasePortsView? = null

    /**
     * Gets the removed port or the added port after each click, with the other argument null.
     */
    var selectCallback: ((unselectPort: FWEthernetPort?, selectedPort: FWEthernetPort?) -> Unit)? = null

    var network: FWNetwork? = null

    /**
     * Read only by the click handler and at the end of initView, so set it before initView to skip
     * the first check.
     */
    var enableEdit = true // when set false, nobody can edit it

    /**
     * Adds an error and returns true when the network has no ports, replacing any messages already
     * shown.
     */
    fun checkPortMissing(): Boolean{
        if (network!!.ethernetPorts.isEmpty()) {
            showError(arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_miss_error)))
            return true
        }
        return false
    }

    /**
     * Set from FWNetworkConfig.currentConfig on the first check if still null, then kept for later
     * checks.
     */
    var testNetworkConfig: FWNetworkConfig? = null

    fun checkPortConflict(unselect: Boolean = false) {
        if (testNetworkConfig == null) {
            testNetworkConfig = FWNetworkConfig.currentConfig
        }
        val errorMessage = mutableListOf<String>()
        val conflictResults = mutableListOf<PortConflictResult>()
        val ethernetPorts = network!!.ethernetPorts
        // Each conflict for each port becomes one message naming the port and the conflicting
        // bridge's lagName, or null if that network is not an FWNetworkBridge.
        ethernetPorts.forEach {port ->
            testNetworkConfig!!.hasBondPortConflict(network!!, port).forEach{
                conflictResults.add(PortConflictResult(FWEthernetPortWrap(port), it))
            }
        }
        conflictResults.forEach {
            val target = it.cn.checkNetwork as? FWNetworkBridge
            val params = arrayOf(
                "eth",
                it.port.port.getPortDisplay(FWNetworkConfig.currentConfig.boxModel),
                "dest",
                target?.lagName
            )
            errorMessage.add(LocalizationUtil.getStringMustache(R.string.nm_edit_intf_conflict_error2, params))
        }
        // At least one port must stay outside the bond: with ethernetPortCount 4, up to 3 ports
        // pass and a 4th adds this error.
        if (ethernetPorts.size > FWNetworkConfig.currentConfig.ethernetPortCount - 1) {
            errorMessage.add(LocalizationUtil.getString(R.string.nm_edit_link_bonding_create_error1))
        }
        // Only a removal that leaves exactly one port adds the second bonding error.
        if (unselect && ethernetPorts.size == 1) {
            errorMessage.add(LocalizationUtil.getString(R.string.nm_edit_link_bonding_create_error2))
        }
        // distinct drops identical messages and sorted orders them, so the list does not depend on
        // port order.
        showError(errorMessage.distinct().sorted())
    }

    private fun showError(errorMessages: List<String>) {
        // Old rows are cleared first so only this call's messages show; an empty list hides the
        // container.
        findViewById<LinearLayout>(R.id.error_message_container).removeAllViews()
        if (errorMessages.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.error_message_container).visibility = VISIBLE
            for (errorMessage in errorMessages) {
                val view = View.inflate(context, R.layout.view_error_message, null)
                view.findViewById<TextView>(R.id.error_text).text = errorMessage
                findViewById<LinearLayout>(R.id.error_message_container).addView(view)
            }

            portsView?.setErrorBorder(true)
        } else {
            portsView?.setErrorBorder(false)
            findViewById<LinearLayout>(R.id.error_message_container).visibility = GONE
        }
    }

    fun hasError(): Boolean {
        return findViewById<LinearLayout>(R.id.error_message_container).visibility == VISIBLE
    }

    fun setRoundBackground() {
        findViewById<LinearLayout>(R.id.bond_container).setBackgroundResource(R.drawable.background_row_full)
    }


    fun initView(model: String, supportWiFi: Boolean, network: FWNetwork) {
        this.network = network
        // goldpro, gse and gold with Wi-Fi share GoldWifiPortsView; without Wi-Fi gse gets
        // GoldSEPortsView and the others GoldPortsView; any other model gets PurplePortsView.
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
        portsView!!.initPortsViewMap(model)
        portsView?.disableWifi()
        portsView!!.getPortsViewMap().forEach { entry ->
            val view = entry.value
            view.setOnClickListener {
                if (!this.enableEdit) return@setOnClickListener
                val port = entry.key
                var unselectPort: FWEthernetPort? = port
                var selectedPort: FWEthernetPort? = null
                // A port already on the network is removed, otherwise added; the network changes
                // before checkPortConflict so the check sees the new list.
                val unselect = if (network.hasEthernetPort(port)) {
                    unSelectPort(port, view)
                    true
                } else {
                    unselectPort = null
                    selectedPort = port
                    selectPort(port, view)
                    false
                }
                checkPortConflict(unselect)
                selectCallback?.invoke(unselectPort, selectedPort)
            }
        }
        portsView!!.initView(network.ethernetPorts)
        // Cleared first so calling initView again does not stack ports views.
        findViewById<LinearLayout>(R.id.ports_view_container).removeAllViews()
        findViewById<LinearLayout>(R.id.ports_view_container).addView(portsView!!)

        // The first check passes unselect as false, so the single-port error cannot appear here.
        if (enableEdit) {
            checkPortConflict()
        }
    }

    private fun selectPort(port: FWEthernetPort, view: View) {
        network?.addEthernetPort(port)
        portsView?.selectPort(port, view)
    }

    private fun unSelectPort(port: FWEthernetPort, view: View) {
        network?.removeEthernetPort(port)
        portsView?.unSelectPort(port, view)
    }
}
