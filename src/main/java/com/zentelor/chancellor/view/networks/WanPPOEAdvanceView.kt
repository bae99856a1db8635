/*
 * Fills a read-only panel with the advanced PPPoE settings of a network: MTU, MRU and an optional
 * service name. The layout is inflated once in the constructor, and initView copies values out of
 * the network's interface when it is PPPoE.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.view.ClickableRowItemView

 class WanPPOEAdvanceView : LinearLayout {

    val mContext: Context

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        View.inflate(context, R.layout.wan_ppoe_advance_view, this)
    }

    public fun initView(network: FWNetwork) {
        // For a non-PPPoE interface nothing is written, so every row keeps its value and
        // visibility from the layout.
        if (network.intf is FWNetworkPPPoE) {
            var pppoe = network.intf as FWNetworkPPPoE
            findViewById<ClickableRowItemView>(R.id.pppoe_mtu).valueText = pppoe.mtu.toString()
            findViewById<ClickableRowItemView>(R.id.pppoe_mru).valueText = pppoe.mru.toString()
            // An empty service name hides its row with GONE, so it takes no space, rather than
            // showing a blank value.
            if (pppoe.serviceName.length>0) {
                findViewById<ClickableRowItemView>(R.id.pppoe_service_name).valueText = pppoe.serviceName
                findViewById<ClickableRowItemView>(R.id.pppoe_service_name).visibility = View.VISIBLE
            } else {
                findViewById<ClickableRowItemView>(R.id.pppoe_service_name).visibility = View.GONE
            }
        }
    }
}
