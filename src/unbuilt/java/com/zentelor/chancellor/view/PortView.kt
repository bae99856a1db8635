/*
 * Inflates the ethernet port layout into itself and shows one port's short label and an icon
 * chosen by whether the port is eth0 and by the model string. initView must be called before
 * setChecked, because setChecked reads the lateinit port and Kotlin throws if it was never
 * assigned. setSubtext makes the subtext view visible only when it is called.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import kotlinx.android.synthetic.main.view_ethernet_port.*

class PortView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    // Assigned only in initView; setChecked compares it with eth0 to choose between WAN and plain
    // icons.
    private lateinit var port: FWEthernetPort
    // Kept so that setChecked can restore the same model-specific unselected icon that initView
    // chose.
    private var model: String = ""

    init {
        inflate(context, R.layout.view_ethernet_port, this)
    }

    fun initView(port: FWEthernetPort, model: String) {
        this.port = port
        this.model = model

        port_number.text = port.getShortPortDisplay(model)

        // eth0 is the WAN port and uses a model-specific icon
        if (port == FWEthernetPort.eth0) {
            port_eth.setImageResource(FWEthernetPort.getWanPortIconId(model))
        }
        else {
            // Only the exact string "purple" gets the purple icon; any other model value gets the
            // generic one.
            if (model == "purple") {
                port_eth.setImageResource(R.drawable.ic_port_ethernet_purple)
            } else {
                port_eth.setImageResource(R.drawable.port_ethernet)
            }
        }
    }

    fun setSubtext(text: String) {
        subtext.visibility = View.VISIBLE
        subtext.text = text
    }

    // Unchecking a non-WAN port repeats initView's model check so the original icon comes back,
    // while every checked non-WAN port uses one selected icon whatever the model.
    fun setChecked(checked: Boolean) {
        if (port == FWEthernetPort.eth0) {
            if (checked) {
                port_eth.setImageResource(FWEthernetPort.getWanPortSelectedIconId(model))
            }
            else {
                port_eth.setImageResource(FWEthernetPort.getWanPortIconId(model))
            }
        }
        else {
            if (checked) {
                port_eth.setImageResource(R.drawable.port_ethernet_selected)
            }
            else {
                if (model == "purple") {
                    port_eth.setImageResource(R.drawable.ic_port_ethernet_purple)
                } else {
                    port_eth.setImageResource(R.drawable.port_ethernet)
                }
            }
        }
    }

}
