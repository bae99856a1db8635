/*
 * Lets the user pick the Ethernet ports of a bonded network by tapping port views, then checks the
 * selection. initView picks a port layout by model and makes each port's click add or remove that
 * port on the network. Each click then re-runs checkPortConflict, which gathers conflict and count
 * messages and hands them to showError. showError fills or hides the error container. hasError
 * reads that container's visibility, so it reflects the most recent check.
 */
package com.zentelor.chancellor.view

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
import com.zentelor.chancellor.utils.LocalizationUtil

class EthernetPortForBondEditView(context: Context, attributeSet: AttributeSet): LinearLayout(context, attributeSet) {
    // Invoked with (removed port, added port) after a port is toggled
    var selectCallback: ((FWEthernetPort?, FWEthernetPort?) -> Unit)? = null
    var network: FWNetwork? = null
    /**
     * Created in initView. Until then it is null, so the ?. calls in showError and in the select
     * helpers do nothing.
     */
    var portsView: BasePortsView? = null
    /**
     * Read on each click and once at the end of initView. It must be set before initView if the
     * initial check should be skipped.
     */
    var enableEdit: Boolean = true
    /**
     * The configuration that conflicts are checked against. On the first check it is filled from
     * the current config.
     */
    var testNetworkConfig: FWNetworkConfig? = null

    init {
        inflate(context, R.layout.view_ethernet_port_for_bond_edit, this)
    }

    fun hasError(): Boolean {
        return findViewById<LinearLayout>(R.id.error_message_container).visibility == VISIBLE
    }

    fun initView(model: String, network: FWNetwork) {
        this.network = network
        portsView = when (model) {
            "gold" -> GoldPortsView(context, null)
            else -> PurplePortsView(context, null)
        }
        // A tap adds or removes the port, depending on whether the network already holds it. The
        // listeners are wired before portsView.initView marks the network's current ports.
        portsView!!.portsViewMap.forEach { entry ->
            entry.value.setOnClickListener {
                if (!enableEdit) { return@setOnClickListener }
                val f = entry.key
                if (network.hasEthernetPort(f)) {
                    unSelectPort(f, entry.value)
                    // Passing true lets the check report a selection that is left with a single
                    // port after the removal.
                    checkPortConflict(true)
                    selectCallback?.invoke(f, null)
                } else {
                    selectPort(f, entry.value)
                    checkPortConflict()
                    selectCallback?.invoke(null, f)
                }
            }
        }
        portsView!!.initView(network.ethernetPorts)
        // Clearing the container first means a second initView call replaces the old port view
        // instead of stacking another one.
        findViewById<LinearLayout>(R.id.ports_view_container).removeAllViews()
        findViewById<LinearLayout>(R.id.ports_view_container).addView(portsView!!)

        if (enableEdit) {
            checkPortConflict()
        }
    }
    /**
     * Shows an error and returns true when the network has no ports. The network must already have
     * been set by initView.
     */
    fun checkPortMissing(): Boolean {
        if (network!!.ethernetPorts.isEmpty()) {
            showError(arrayListOf(LocalizationUtil.getString(R.string.nm_edit_port_miss_error)))
            return true
        }
        return false
    }

    fun checkPortConflict(unselect: Boolean = false) {
        if (testNetworkConfig == null) {
            testNetworkConfig = FWNetworkConfig.currentConfig
        }
        val errorMessages = mutableListOf<String>()
        val portConflicts = arrayListOf<PortConflictResult>()
        val ethernetPorts = network!!.ethernetPorts
        // Each selected port is checked against the test config. Every conflict returned becomes
        // one message naming the port and the conflicting bridge's lag name.
        ethernetPorts.forEach { port ->
            testNetworkConfig!!.hasBondPortConflict(network!!, port).forEach {
                portConflicts.add(
                    PortConflictResult(
                        port = FWEthernetPortWrap(port),
                        cn = it)
                )
            }
        }
        portConflicts.forEach {
            val cn = it.cn
            errorMessages.add(LocalizationUtil.getStringMustache(R.string.nm_edit_intf_conflict_error2,
                "eth", it.port.port.getPortDisplay(FWNetworkConfig.currentConfig.boxModel),
                "dest", (cn.checkNetwork as? FWNetworkBridge)?.lagName))
        }
        // Flags a selection larger than the box's port count minus one. For example, with 4 ports
        // on the box, selecting all 4 adds this message.
        if (ethernetPorts.size > (FWNetworkConfig.currentConfig.getEthernetPortCount() - 1)) {
            errorMessages.add("Select less than three ports.")
        }
        if (unselect && ethernetPorts.size == 1) {
            errorMessages.add("Select at least two ports.")
        }
        // Duplicate messages from ports that share a conflict are merged, and sorting gives a
        // stable order. An empty list clears the error state.
        showError(errorMessages.distinct().sorted())
    }

    private fun showError(errorMessages: List<String>) {
        // Old messages are removed first, so each call shows only the current set.
        findViewById<LinearLayout>(R.id.error_message_container).removeAllViews()
        if (errorMessages.isNotEmpty()) {

            findViewById<LinearLayout>(R.id.error_message_container).visibility = View.VISIBLE
            errorMessages.forEach {
                val errorView = inflate(context, R.layout.view_error_message, null)
                errorView.findViewById<TextView>(R.id.error_text).text = it
                findViewById<LinearLayout>(R.id.error_message_container).addView(errorView)
            }
            portsView?.setErrorBorder(true)

        } else {
            portsView?.setErrorBorder(false)
            findViewById<LinearLayout>(R.id.error_message_container).visibility = View.GONE
        }
    }

    private fun selectPort(port: FWEthernetPort?, view: View) {
        network?.addEthernetPort(port)
        portsView?.selectPort(port, view)
    }
    private fun unSelectPort(port: FWEthernetPort?, view: View) {
        network?.removeEthernetPort(port)
        portsView?.unSelectPort(port, view)
    }
}
