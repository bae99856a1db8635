/*
 * Row view that draws one small icon per Ethernet port to show which ports a network uses.
 * setupView reads the port count from the current network config and passes it to updatePortsView,
 * which rebuilds the icon strip from scratch on each call. Ports are taken from the global port
 * list, cut to that count and reversed, so the icons run in reverse list order. The last icon uses
 * model-specific WAN icons.
 */
package com.zentelor.chancellor.dialogs.network.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.databinding.ViewNetworkBondItemBinding
import com.zentelor.chancellor.view.BaseClickableRowItemView

class NetworkBondItemView(context: Context, attrs: AttributeSet?) : BaseClickableRowItemView(context, attrs) {
    private val binding =
        ViewNetworkBondItemBinding.inflate(
            LayoutInflater.from(context),
            this,
            true,
        )

    fun setTitle(title: String?) {
        binding.title.text = title
    }

    private fun createPortView(): ImageView {
        val imageView = ImageView(context, null)
        val size = resources.getDimension(R.dimen.size_normal2).toInt()
        val layoutParams = LinearLayout.LayoutParams(size, size)
        val margin = resources.getDimension(R.dimen.size_mini).toInt()
        layoutParams.marginStart = margin
        imageView.layoutParams = layoutParams
        return imageView
    }

    private fun updatePortsView(portCount: Int, network: FWNetwork) {
        // For example, a count of 3 and a list A, B, C, D gives icons C, B, A, and A gets the WAN
        // icon. The count must not exceed the list size, or the indexing below throws.
        val ports = FWEthernetPort.getPorts().take(portCount).reversed()

        // Clearing first keeps repeated setupView calls from stacking extra icons.
        binding.portViews.removeAllViews()
        val ports1 = network.ethernetPorts
        val boxModel = FWNetworkConfig.currentConfig.boxModel

        for (index in 0 until portCount) {
            val c = createPortView()
            // The last port shown is the WAN port
            val isLast = index == portCount - 1
            if (ports1.contains(ports[index])) { 
                c.setImageResource(if (isLast) FWEthernetPort.getWanPortSelectedSmallIconId(boxModel) else R.drawable.port_ethernet_selected_small)
            } else {
                // Unselected non-WAN ports use a purple icon for the "purple" and "pse" models and
                // the default icon otherwise.
                c.setImageResource(if (isLast) FWEthernetPort.getWanPortSmallIconId(boxModel) else if (setOf("purple", "pse").contains(boxModel)) R.drawable.ic_port_ethernet_purple else R.drawable.port_ethernet)
            }
            binding.portViews.addView(c)
        }
    }

    fun setupView(network: FWNetwork) {
        val portCount = FWNetworkConfig.currentConfig.ethernetPortCount
        updatePortsView(portCount, network)
    }
}
