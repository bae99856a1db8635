/*
 * Shows the hardware address of a WAN network in a read-only row inflated from its own layout.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.view.ClickableRowItemView

 class WanHwAddressView : LinearLayout {

    val mContext: Context

    constructor(mContext: Context, attrs: AttributeSet?) : super(mContext, attrs) {
        this.mContext = mContext
        View.inflate(context, R.layout.wan_hw_address_view, this)
    }

    public fun initView(network: FWNetwork) {
        // The caller must pass an FWWanNetwork; any other FWNetwork makes this cast throw
        // ClassCastException.
        var hwAddress = (network as FWWanNetwork).hwAddress
        findViewById<ClickableRowItemView>(R.id.hw_address).valueText = hwAddress
    }
}
