/*
 * Draws a network row with a strip of Ethernet port icons, one per port of the current box
 * configuration, marking the ports that belong to the given network. setupView reads the port
 * count and hands it to updatePortsView, which rebuilds the strip from icons made by
 * createPortView. The last icon is the WAN port and takes model-specific icons from
 * FWEthernetPort.
 */
package com.zentelor.chancellor.view.networks

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWEthernetPort
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.view.IconOneRowItemView

class NetworkBondItemView (context: Context, attrs: AttributeSet?)
    : IconOneRowItemView(context, attrs) {

    // ==================================================
    // Initianization
    // ==================================================

    override fun getLayout(): Int {
        return R.layout.view_network_bond_item
    }

    // ==================================================
    // View Setup
    // ==================================================

    private fun createPortView(): ImageView {
        val imageView = ImageView(context, null)
        // Each icon is a square of size_normal2, spaced from the previous icon by size_mini.
        val size = resources.getDimension(R.dimen.size_normal2).toInt()
        val layoutParams = LinearLayout.LayoutParams(size, size)
        layoutParams.marginStart = resources.getDimension(R.dimen.size_mini).toInt()
        imageView.layoutParams = layoutParams
        return imageView
    }

    private fun updatePortsView(portCount: Int, network: FWNetwork) {
        // Reversing moves the first port of getPorts to the end. With 4 ports A, B, C, D the strip
        // reads D, C, B, A, and A, at index 3, is drawn as WAN. getPorts must hold at least
        // portCount ports, or ports[i] fails.
        val ports = FWEthernetPort.getPorts().take(portCount).reversed()

        // Clearing first keeps repeated setupView calls from stacking icons. A count of 0 leaves
        // the strip empty.
        findViewById<LinearLayout>(R.id.port_views).removeAllViews()
        val currentPorts = network.getEthernetPorts()
        val boxModel = FWNetworkConfig.getCurrentConfig().getBoxModel()
        for (i in 0 until portCount) {
            val portImageView = createPortView()
            val isWan = i == portCount - 1
            // A port is drawn as selected when the network's own port list contains it.
            if (currentPorts.contains(ports[i])) {
                portImageView.setImageResource(
                    if (isWan) FWEthernetPort.getWanPortSelectedSmallIconId(
                        boxModel
                    )
                    else R.drawable.port_ethernet_selected_small
                )
            } else {
                portImageView.setImageResource(
                    if (isWan) FWEthernetPort.getWanPortSmallIconId(
                        boxModel
                    )
                    else if (boxModel == "purple") R.drawable.ic_port_ethernet_purple
                    else R.drawable.port_ethernet
                )
            }
            findViewById<LinearLayout>(R.id.port_views).addView(portImageView)
        }
    }

    fun setupView(network: FWNetwork) {
        updatePortsView(FWNetworkConfig.getCurrentConfig().getEthernetPortCount(), network)
    }
}
