/*
 * Shows a row of ethernet port views plus a separate wifi icon, all kept in the portsViewMap
 * inherited from BasePortsView, with wlan0 added here after initViewPorts runs. initPortsViewMap
 * must run before initView, since initView walks that map and marks each port as selected when it
 * appears in the given list. setErrorBorder and hideWifi only restyle the port container.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.databinding.ViewEthernetPortEditPurpleBinding
import com.zentelor.chancellor.view.BasePortsView

class PurplePortsView(
    context: Context,
    attributeSet: AttributeSet? = null
) : BasePortsView(context, attributeSet) {

    private val binding = ViewEthernetPortEditPurpleBinding.inflate(LayoutInflater.from(context), this, true)

    override fun initPortsViewMap(model: String) {
        initViewPorts(binding.viewContainer, model)
        portsViewMap[FWEthernetPort.wlan0] = binding.portWifi
    }

    override fun initView(ports: List<FWEthernetPort>) {
        for(entry in portsViewMap) {
            // The wifi entry is an ImageView rather than a PortView, so it is toggled by swapping
            // drawables, and casting it to PortView would fail.
            if(entry.key == FWEthernetPort.wlan0) {
                if(ports.contains(entry.key)) {
                    (entry.value as ImageView).setImageResource(R.drawable.port_wifi_selected)
                } else {
                    (entry.value as ImageView).setImageResource(R.drawable.port_wifi)
                }
            } else {
                (entry.value as PortView).setChecked(ports.contains(entry.key))
            }
        }
    }

    override fun setErrorBorder(show: Boolean) {
        if(show) {
            binding.viewContainer.setBackgroundResource(R.drawable.background_round_corner_border_red)
        } else {
            binding.viewContainer.setBackgroundResource(R.drawable.background_round_corner_border)
        }
    }

    override fun hideWifi() {
        binding.wifiContainer.visibility = View.GONE
        // Equal start and end margins from size_xxl are set on the port container, and the params
        // are reassigned so the new margins are laid out.
        val margin: Int = context.resources.getDimension(R.dimen.size_xxl).toInt()
        (binding.viewContainer.layoutParams as LinearLayout.LayoutParams).let {
            it.marginStart = margin
            it.marginEnd = margin
            binding.viewContainer.layoutParams = it
        }
    }
}
