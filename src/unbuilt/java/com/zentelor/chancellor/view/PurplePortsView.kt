/*
 * Variant of BasePortsView for the "purple" model: it inflates its own layout, registers port
 * views from view_container through initViewPorts, and adds the Wi-Fi image to the shared
 * portsViewMap under wlan0. initView then marks each mapped entry selected when its key is in the
 * given list. hideWifi removes the Wi-Fi block and lets the wired ports take the freed space.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import kotlinx.android.synthetic.main.view_ethernet_port_edit_purple.*

class PurplePortsView(context: Context, attributeSet: AttributeSet?): BasePortsView(context, attributeSet) {

    init {
        inflate(context, R.layout.view_ethernet_port_edit_purple, this)
        // Has to follow inflate, because the synthetic view_container is only found once the
        // layout is attached.
        initViewPorts(view_container, "purple")
        // wlan0 maps to an ImageView rather than a PortView, which is why initView casts each
        // entry by its key.
        portsViewMap[FWEthernetPort.wlan0] = port_wifi
    }

    override fun initView(ports: List<FWEthernetPort>) {
        portsViewMap.forEach {
            // Example: with ports = [wlan0], the Wi-Fi image gets its selected drawable and every
            // other entry is cast to PortView and unchecked.
            if (it.key == FWEthernetPort.wlan0) {
                if (ports.contains(it.key)) {
                    (it.value as ImageView).setImageResource(R.drawable.port_wifi_selected)
                }
                else {
                    (it.value as ImageView).setImageResource(R.drawable.port_wifi)
                }
            }
            else {
                (it.value as PortView).setChecked(ports.contains(it.key))
            }
        }
    }

    override fun setErrorBorder(show: Boolean) {
        if (show) {
            view_container.setBackgroundResource(R.drawable.background_round_corner_border_red)
        }
        else {
            view_container.setBackgroundResource(R.drawable.background_round_corner_border)
        }
    }

    override fun hideWifi() {
        wifi_container.visibility = View.GONE
        // The new MATCH_PARENT params let the wired ports fill the space the hidden Wi-Fi block
        // left. getDimension returns pixels, and toInt truncates them for the xxl side margins.
        view_container.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        ).apply {
            marginStart = context.resources.getDimension(R.dimen.size_xxl).toInt()
            marginEnd = context.resources.getDimension(R.dimen.size_xxl).toInt()
        }
    }

}
