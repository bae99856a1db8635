/*
 * Displays a WAN network's DHCP options. After inflation in init, initView copies the vendor class
 * identifier into its row, passing null when the interface has no DHCP options.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.view.ClickableRowItemView

class WanDHCPOptionsView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    init {
        inflate(context, R.layout.wan_dhcp_option_view, this)
    }

    fun initView(network: FWNetwork) {
        findViewById<ClickableRowItemView>(R.id.vender_class_identifier).let { rowItemView ->
            val dhcpOptions = network.intf.dhcpOptions
            rowItemView.setValueText(dhcpOptions?.vendorClassIdentifier)
        }
    }
}
