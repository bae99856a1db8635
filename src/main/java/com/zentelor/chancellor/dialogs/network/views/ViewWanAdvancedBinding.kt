/*
 * Fills the advanced section of a WAN network. MTU shows only when the current config supports it
 * for the interface, and MRU and service name show only for PPPoE interfaces. The visible MTU and
 * MRU rows are then grouped into one clickable list. The container's top margin drops to zero when
 * none of the three rows is visible.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.updateLayoutParams
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.databinding.ViewWanAdvancedBinding
import com.zentelor.chancellor.extensions.px
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView

fun ViewWanAdvancedBinding.initView(network: FWWanNetwork) {
  if (FWNetworkConfig.currentConfig.supportMTU(network.intf)) {
    this.mtu.visibility = View.VISIBLE
  } else {
    this.mtu.visibility = View.GONE
  }

  // An unset interface MTU falls back to the network's default MTU for display.
  this.mtu.setValueText(if (network.intf.mtu == null) network.defaultMTU.toString() else network.intf.mtu.toString())

  if (network.intf is FWNetworkPPPoE) {
    val config = network.intf as FWNetworkPPPoE

    this.mru.setValueText(config.mru.toString())
    this.mru.visibility = View.VISIBLE

    this.serviceName.setValueText(config.serviceName)
    // Service name is hidden when empty and is never added to the clickable list.
    this.serviceName.visibility = if (config.serviceName.isNotEmpty()) View.VISIBLE else View.GONE

    // This relies on the MTU visibility set above, so that check must stay earlier.
    if (this.mtu.visibility == View.VISIBLE) {
      ClickableRowItemListView.makeList(
        arrayOf<BaseClickableRowItemView>(
          this.mtu, this.mru
        )
      )
    } else {
      ClickableRowItemListView.makeList(
        arrayOf<BaseClickableRowItemView>(
          this.mru
        )
      )
    }
  } else {
    this.mru.visibility = View.GONE
    this.serviceName.visibility = View.GONE

    if (this.mtu.visibility == View.VISIBLE) {
      ClickableRowItemListView.makeList(
        arrayOf<BaseClickableRowItemView>(
          this.mtu
        )
      )
    }
  }

  // With no visible row, the spacing would leave an empty gap, so the margin is removed.
  if (this.mtu.visibility != View.VISIBLE &&
    this.mru.visibility != View.VISIBLE &&
    this.serviceName.visibility != View.VISIBLE
  ) {
    this.advancedFormContainer.updateLayoutParams<LinearLayout.LayoutParams> {
      topMargin = 0
    }
  } else {
    this.advancedFormContainer.updateLayoutParams<LinearLayout.LayoutParams> {
      topMargin = root.context.px(R.dimen.size_normal)
    }
  }
}
