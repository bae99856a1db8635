/*
 * Shows the WAN network's hardware address as the row's value text.
 */
package com.zentelor.chancellor.dialogs.network.views

import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ViewWanHwAddressBinding

fun ViewWanHwAddressBinding.initView(network: FWWanNetwork) {
  this.hwAddress.setValueText(network.hwAddress)
}
