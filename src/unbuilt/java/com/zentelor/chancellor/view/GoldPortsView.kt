/*
 * Shows one toggleable PortView per Ethernet port, set up through BasePortsView with the "gold"
 * key. initView then ticks exactly the ports present in the given list.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort

class GoldPortsView : BasePortsView {
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        inflate(context, R.layout.view_ethernet_port_edit_gold, this)
        val container = findViewById<LinearLayout>(R.id.ports_container)
        initViewPorts(container, "gold")
    }

    override fun initView(ports: List<FWEthernetPort>) {
        getPortsViewMap().forEach { (fWEthernetPort: FWEthernetPort, view: View) ->
            val portView = view as PortView
            // Every port in the map is set, so ports missing from the list are unchecked.
            portView.isChecked = ports.contains(fWEthernetPort)
        }
    }
}
