/*
 * Edit form with one switch that blocks ICMP echo requests on a network, checked when
 * network.enableEchoRequest is false. Each toggle flips that flag, marks the network as edited,
 * tells the caller through onChanged and records an analytics event on an IO coroutine.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ViewBlockIcmpFormBinding
import com.zentelor.chancellor.dialogs.network.WanDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil

class BlockICMPForm (context: Context, attrs: AttributeSet?): LinearLayout(context, attrs){

    private val binding = ViewBlockIcmpFormBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(network: FWNetwork, onChanged: () -> Unit) {
        binding.blockIcmp.setupSwitch(!network.enableEchoRequest, {
            // Flipping the flag agrees with the switch: checked means blocked, so
            // enableEchoRequest ends up false, and unchecked sets it back to true.
            _: CompoundButton, isChecked: Boolean -> network.enableEchoRequest = !network.enableEchoRequest
            network.edited = true
            onChanged()
            CoroutinesUtil.coroutineIO {
                AnalyticsHelper.recordEvent(WanDialog::class.java, if(isChecked) "enable_icmp" else "disable_icmp")
            }
        })
        binding.blockIcmp.adjustLayout()
    }
}
