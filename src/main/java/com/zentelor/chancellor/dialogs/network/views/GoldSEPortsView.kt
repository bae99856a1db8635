/*
 * Port picker for the GSE layout: the base class's initViewPorts builds portsViewMap from this
 * layout's ports container, and initView marks which of those ports are selected.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.databinding.ViewEthernetPortEditGseBinding
import com.zentelor.chancellor.view.BasePortsView

class GoldSEPortsView(context: Context, attributeSet: AttributeSet? = null) :
	BasePortsView(context, attributeSet) {

	override fun initPortsViewMap(model: String) {
		binding.portsContainer.apply {
			initViewPorts(this, model)
		}
	}


	override fun initView(ports: List<FWEthernetPort>) {
		// A port is checked only when its key is in ports, and absent keys are explicitly
		// unchecked, so earlier selections get cleared.
		portsViewMap.forEach {
			(it.value as PortView).setChecked(ports.contains(it.key))
		}
	}

	private val binding = ViewEthernetPortEditGseBinding.inflate(
		LayoutInflater.from(context), this, true
	)
}
