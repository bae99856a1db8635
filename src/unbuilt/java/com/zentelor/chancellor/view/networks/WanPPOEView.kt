/*
 * Shows the PPPoE user name and password of a network in read-only rows. Values are copied only
 * when the interface is PPPoE.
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

 class WanPPOEView : LinearLayout {

    val mContext: Context

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        View.inflate(context, R.layout.wan_ppoe_view, this)
    }

    public fun initView(network: FWNetwork) {
        if (network.intf is FWNetworkPPPoE) {
            findViewById<ClickableRowItemView>(R.id.pppoe_username).valueText = (network.intf as FWNetworkPPPoE).userName
            findViewById<ClickableRowItemView>(R.id.pppoe_password).valueText = (network.intf as FWNetworkPPPoE).password
        }
        // Password masking is applied whatever the interface type, so this row is never shown in
        // plain text.
        findViewById<ClickableRowItemView>(R.id.pppoe_password).setPasswordMode()
    }
}
