/*
 * Base for views that draw a device's network ports, keeping a map from each port to the view that
 * shows it. Subclasses fill the map, for instance through initViewPorts, and the shared methods
 * find ports in it to select, disable or label them. The wlan0 entry must be an ImageView and
 * every other entry a PortView, because the select methods cast by port.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetworkBridge
import com.zentelor.chancellor.dialogs.network.views.PortView
import com.zentelor.chancellor.helpers.alphaEnable

abstract class BasePortsView(context: Context, attributeSet: AttributeSet?): LinearLayout(context, attributeSet) {
    @JvmField protected val portsViewMap = mutableMapOf<FWEthernetPort, View>()

    /**
     * Returns the live map rather than a copy, so later additions show through it.
     */
    fun getPortsViewMap(): Map<FWEthernetPort, View> {
        return portsViewMap
    }

    open fun initPortsViewMap(model: String) {

    }

    open fun setErrorBorder(show: Boolean) {

    }

    open fun hideWifi() {

    }

    open fun initView(ports: List<FWEthernetPort>) {

    }

    fun disableWifi() {
        portsViewMap[FWEthernetPort.wlan0]?.let {
            it.alphaEnable(false)
        }
    }

    /**
     * A view of the wrong type for its port throws ClassCastException.
     */
    fun selectPort(port: FWEthernetPort, view: View) {
        when (port) {
            FWEthernetPort.wlan0 -> {
                (view as ImageView).setImageResource(R.drawable.port_wifi_selected)
            }
            else -> {
                (view as PortView).setChecked(true)
            }
        }
    }

    fun unSelectPort(port: FWEthernetPort, view: View) {
        when (port) {
            FWEthernetPort.wlan0 -> {
                (view as ImageView).setImageResource(R.drawable.port_wifi)
            }
            else -> {
                (view as PortView).setChecked(false)
            }
        }
    }

    /**
     * An empty list changes nothing, so labels from an earlier call stay. Only PortView entries
     * are labeled, and a port in several LAGs keeps the last one's label, e.g. in entries 0 and 2
     * it shows "LAG 3".
     */
    fun initBondLags(bondLags: List<FWNetworkBridge>) {
        if (bondLags.isNotEmpty()) {
            val mapTemp = mutableMapOf<FWEthernetPort, View>()
            for (portView in portsViewMap) {
                if (portView.value is PortView) {
                    mapTemp[portView.key] = portView.value
                }
            }
            // Label each port with the 1-based number of the LAG containing it
            for (portView in mapTemp){
                bondLags.forEachIndexed { index, item ->
                    if (item.ethernetPorts.contains(portView.key))
                        (portView.value as PortView).setSubtext("LAG ${index + 1}")
                }
            }
        }

    }

    /**
     * Ports are added in reverse of getEthernetPorts order, each with width 0 and weight 1 so all
     * share the container width equally; a repeated port replaces its earlier map entry.
     */
    protected fun initViewPorts(container: ViewGroup, model: String) {
        val ports = FWEthernetPort.getEthernetPorts(model)
        val reverse = ports.reversed()
        for (item in reverse) {
            val portView = PortView(context, null)
            portsViewMap[item] = portView
            portView.initView(item, model)
            val layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            portView.layoutParams = layoutParams
            container.addView(portView)
        }
    }
}
