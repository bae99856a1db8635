/*
 * Renders one Ethernet port as an icon with its short label and optional subtext. The icon depends
 * on whether the port is eth0, which gets model-specific WAN icons, and on the model string, where
 * "purple" and "pse" get a purple icon. initView must run before setChecked, because setChecked
 * reads the port and model it stores. Checking swaps in a selected icon, and unchecking restores
 * the one initView chose.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort

class PortView: LinearLayout {
    /**
     * Set only in initView; calling setChecked first throws UninitializedPropertyAccessException.
     */
    private lateinit var port: FWEthernetPort
    /**
     * Empty until initView, so it matches neither "purple" nor "pse".
     */
    private var model: String = ""
    constructor(c: Context, attributeSet: AttributeSet?): super(c, attributeSet) {
        inflate(c, R.layout.view_ethernet_port, this)
    }

    fun initView(port: FWEthernetPort, model: String) {
        this.port = port
        this.model = model
        findViewById<TextView>(R.id.port_number).text = port.getShortPortDisplay(model)
        // eth0 uses the model's WAN icon; other ports use the generic icon, or the purple one for
        // those two models.
        if(port == FWEthernetPort.eth0) {
            findViewById<ImageView>(R.id.port_eth).setImageResource(FWEthernetPort.getWanPortIconId(model))
        } else {
            if (setOf("purple", "pse").contains(model)) {
                findViewById<ImageView>(R.id.port_eth).setImageResource(R.drawable.ic_port_ethernet_purple)
            } else {
                findViewById<ImageView>(R.id.port_eth).setImageResource(R.drawable.port_ethernet)
            }
        }
    }

    fun setSubtext(text: String) {
        // Made visible every time text is set; nothing in this view hides it again.
        findViewById<TextView>(R.id.subtext).visibility = View.VISIBLE
        findViewById<TextView>(R.id.subtext).text = text
    }

    fun setChecked(checked: Boolean) {
        // Mirrors initView's icon choice so unchecking returns the same icon. Non-WAN ports share
        // one selected drawable regardless of model.
        if(port == FWEthernetPort.eth0) {
            if (checked) {
                findViewById<ImageView>(R.id.port_eth).setImageResource(FWEthernetPort.getWanPortSelectedIconId(model))
            } else {
                findViewById<ImageView>(R.id.port_eth).setImageResource(FWEthernetPort.getWanPortIconId(model))
            }
        } else {
            if (checked) {
                findViewById<ImageView>(R.id.port_eth).setImageResource(R.drawable.port_ethernet_selected)
            } else {
                if (setOf("purple", "pse").contains(model)) {
                    findViewById<ImageView>(R.id.port_eth).setImageResource(R.drawable.ic_port_ethernet_purple)
                } else {
                    findViewById<ImageView>(R.id.port_eth).setImageResource(R.drawable.port_ethernet)
                }
            }
        }
    }
}
