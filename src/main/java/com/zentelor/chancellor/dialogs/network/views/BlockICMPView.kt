/*
 * Read-only counterpart of the ICMP form that shows the text form of the negated
 * enableEchoRequest, so a network that allows echo requests shows blocking as off.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.databinding.ViewBlockIcmpViewBinding
import com.zentelor.chancellor.extensions.toText

class BlockICMPView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs){

    private val binding = ViewBlockIcmpViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(network: FWNetwork) {
        binding.blockIcmp.setValueText((!network.enableEchoRequest).toText())
    }

}
