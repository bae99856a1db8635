/*
 * Row that shows a LAN network's template and opens SelectLanTemplateDialog on tap. The chosen
 * type is written back to the network and the dependent service flags are reset. The row text is
 * then refreshed and onChanged is fired.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.data.networkconfig.FWLanNetwork
import com.zentelor.chancellor.dialogs.network.create.SelectLanTemplateDialog
import com.zentelor.chancellor.enums.LanTemplateType
import com.zentelor.chancellor.view.ClickableRowItemView

class LANTemplateSelect(context: Context, attrs: AttributeSet?) :
	ClickableRowItemView(context, attrs) {

	var onChanged: (() -> Unit)? = null

	fun initView(context: Context, network: FWLanNetwork) {

		setValueText(network.localizedTemplateType)

		setClickListener {
			SelectLanTemplateDialog(
				context, network.templateType
			) { type ->
				network.also {
					it.edited = true
					it.templateType = type
					// sshd, mDNS and echo requests are switched on for every template except
					// GUEST_NETWORK and LOCKDOWN_NETWORK; picking LOCKDOWN_NETWORK turns all three
					// off.
					val sshdEnable = type !in arrayOf(LanTemplateType.GUEST_NETWORK, LanTemplateType.LOCKDOWN_NETWORK)
					it.intf.sshd = sshdEnable
					it.enableMDNS = sshdEnable
					it.enableEchoRequest = sshdEnable
				}
				setValueText(network.localizedTemplateType)
				onChanged?.invoke()
			}
				.showFromRight()
		}
	}
}
