/*
 * Shows the box's WAN networks and enabled LAN networks as rows, each with a switch that blocks
 * ICMP echo requests on that network. Both lists are read from the shared
 * FWNetworkConfig.currentConfig after fwBox.initCurrentNetworkConfig prepares it. Changing a
 * switch flips enableEchoRequest on the matching network in that shared config and posts the whole
 * config to the box on an IO coroutine. Back on the main thread, it either refreshes the box's
 * config or flips the flag and the switch back.
 */
package com.zentelor.chancellor.dialogs.advanced

import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.zentelor.chancellor.dialogs.network.views.NetworkItemView

class BlockICMPDialog(context: Context) : AbstractBottomDialog(context) {

    init {
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") { dismiss() }

        initView()
    }

    override fun getLayout(): Int = R.layout.dialog_block_icmp

    private fun renderNetworks(items: List<FWNetwork>, container: ViewGroup) {
        val views = items.map {
            val itemView = NetworkItemView(mContext, null)
            itemView.setupView(FWNetworkConfig.currentConfig, NetworkConfigMode.view, it, StatusVisible.NONE.value)
            itemView.hidePorts()
            itemView.setMessage(it.intf.ipv4Pack.ipv4)
            // The switch shows blocking, so it is on while echo requests are disabled
            itemView.setupSwitch(!it.enableEchoRequest, { _, _ ->
                val network = FWNetworkConfig.currentConfig.networks.firstOrNull { network -> network.key == it.key } ?: return@setupSwitch
                waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // Inverting the flag, rather than setting it from the switch state, lets the
                    // failure branch undo it by inverting again: true becomes false here and goes
                    // back to true on error.
                    network.enableEchoRequest = !network.enableEchoRequest
                    // The whole config is sent, not just this one flag.
                    val apiResult = FWBoxApi.setNetworkConfigAsync(fwBox.group, FWNetworkConfig.currentConfig.toJSON())
                    waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (apiResult.isValid) {
                            fwBox.updateNetworkConfig()
                        } else {
                            network.enableEchoRequest = !network.enableEchoRequest
                            itemView.rollbackSwitch()
                        }
                    }
                }
            })

            itemView
        }

        ClickableRowItemListView.makeList(views, container)
    }

    private fun initView() {
        // This must run before currentConfig is read below.
        fwBox.initCurrentNetworkConfig()

        val networkConfig = FWNetworkConfig.currentConfig
        networkConfig.sortNetworks()

        findViewById<LinearLayout>(R.id.wans_container).removeAllViews()
        renderNetworks(networkConfig.wanInterfaces, findViewById(R.id.wans_container))

        findViewById<LinearLayout>(R.id.lans_container).removeAllViews()
        renderNetworks(networkConfig.lanInterfacesEnabled(fwBox), findViewById(R.id.lans_container))
    }
}
