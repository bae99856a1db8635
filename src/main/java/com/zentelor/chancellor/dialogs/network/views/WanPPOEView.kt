/*
 * Fills a username row and a password row from a network's interface when that interface is PPPoE,
 * and leaves their text untouched otherwise.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkPPPoE
import com.zentelor.chancellor.databinding.WanPpoeViewBinding

class WanPPOEView : LinearLayout {

    private val binding = WanPpoeViewBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun initView(network: FWNetwork) {
        if (network.intf is FWNetworkPPPoE) {
            binding.username.setValueText((network.intf as FWNetworkPPPoE).userName)
            binding.password.setValueText((network.intf as FWNetworkPPPoE).password)
        }
        // This runs for every interface type, so the password row is masked even when nothing was
        // filled in.
        binding.password.setPasswordMode()
    }
}
