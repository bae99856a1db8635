/*
 * Row that switches a LAN network between plain LAN and VLAN through a SimpleOptionDialog,
 * preselecting VLAN when isOnVlan is true. After any pick, the network is marked edited and
 * onChanged fires.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.dialogs.SimpleOptionDialog
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.ClickableRowItemView

class LANTypeSelect(context: Context, attrs: AttributeSet?) :
	ClickableRowItemView(context, attrs) {

	var onChanged: (() -> Unit)? = null

	fun initView(context: Context, network: FWLanNetwork) {


		setClickListener {

			SimpleOptionDialog(
				context,
				LocalizationUtil.getString(R.string.nm_type_title),
				arrayListOf(
					LocalizationUtil.getString(R.string.nm_type_lan),
					LocalizationUtil.getString(R.string.nm_type_vlan)
				),
				selectCallback = { option ->
					when (option) {
						// Index 0 is the LAN option, matching the order of the option list above.
						0 -> {
							network.convertToPhy()
						}
						1 -> {
							// VLAN conversion reuses the interface's current vlanID rather than
							// asking for a new one.
							network.convertToVlan(network.intf.vlanID)
						}
						else -> {}
					}
					network.edited = true
					onChanged?.invoke()
				},
				initOption = if (network.isOnVlan) 1 else 0
			).showFromRight()
		}
	}
}
