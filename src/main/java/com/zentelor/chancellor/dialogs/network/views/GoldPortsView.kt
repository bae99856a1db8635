/*
 * Gold-model port picker: initPortsViewMap has the base class's initViewPorts fill portsViewMap
 * from the ports container for the given model, and initView then ticks each mapped port found in
 * the list.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.databinding.ViewEthernetPortEditGoldBinding
import com.zentelor.chancellor.view.BasePortsView

class GoldPortsView(context: Context, attributeSet: AttributeSet? = null) :
	BasePortsView(context, attributeSet) {

	override fun initPortsViewMap(model: String) {
		binding.portsContainer.apply {
			initViewPorts(this, model)
		}
	}

	override fun initView(ports: List<FWEthernetPort>) {
		// Every map value is cast to PortView, so any other view type stored there would throw
		// ClassCastException.
		portsViewMap.forEach {
			(it.value as PortView).setChecked(ports.contains(it.key))
		}
	}

	private val binding = ViewEthernetPortEditGoldBinding.inflate(
		LayoutInflater.from(context), this, true
	)
}
