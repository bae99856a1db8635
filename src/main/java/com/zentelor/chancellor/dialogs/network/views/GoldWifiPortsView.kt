/*
 * Port picker with a Wi-Fi slot: initViewPorts maps the wired ports from viewContainer, and wlan0
 * is then mapped to an image. setErrorBorder swaps the container's background, and hideWifi
 * removes the Wi-Fi slot and re-margins the container.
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
import com.zentelor.chancellor.databinding.ViewEthernetPortEditGoldWifiBinding
import com.zentelor.chancellor.view.BasePortsView

class GoldWifiPortsView(context: Context, attributeSet: AttributeSet? = null) :
	BasePortsView(context, attributeSet) {

	override fun initPortsViewMap(model: String) {
		binding.viewContainer.apply {
			initViewPorts(this, model)
			// Put in after initViewPorts, so this image replaces any wlan0 entry the base may have
			// added.
			portsViewMap[FWEthernetPort.wlan0] = binding.portWifi
		}
	}

	override fun initView(ports: List<FWEthernetPort>) {
		portsViewMap.forEach {
			// The wlan0 entry is an ImageView, not a PortView, so its selection shows as a
			// drawable swap instead of setChecked.
			if (it.key == FWEthernetPort.wlan0) {
				if (ports.contains(it.key)) {
					(it.value as ImageView).setImageResource(R.drawable.port_wifi_selected)
				} else {
					(it.value as ImageView).setImageResource(R.drawable.port_wifi)
				}
			} else {
				(it.value as PortView).setChecked(ports.contains(it.key))
			}
		}
	}

	override fun setErrorBorder(show: Boolean) {
		if (show) {
			binding.viewContainer.setBackgroundResource(R.drawable.background_round_corner_border_red)
		} else {
			binding.viewContainer.setBackgroundResource(R.drawable.background_round_corner_border)
		}
	}

	override fun hideWifi() {
		binding.wifiContainer.visibility = View.GONE
		// -1 is MATCH_PARENT for width and height; getDimension returns pixels as a float, and
		// toInt truncates it.
		LinearLayout.LayoutParams(-1, -1).also {
			it.marginStart = context.resources.getDimension(R.dimen.size_xxl).toInt()
			it.marginEnd = context.resources.getDimension(R.dimen.size_xxl).toInt()
			binding.viewContainer.layoutParams = it
		}
	}

	private val binding = ViewEthernetPortEditGoldWifiBinding.inflate(
		LayoutInflater.from(context), this, true
	)
}
