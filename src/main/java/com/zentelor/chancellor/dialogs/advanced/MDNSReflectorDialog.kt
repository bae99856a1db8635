/*
 * Lists networks as rows whose switch turns mDNS reflection on or off for each network, and leaves
 * out WANs when the box is in router mode. Rows come from the shared
 * FWNetworkConfig.currentConfig, which fwBox.initCurrentNetworkConfig prepares first. Changing a
 * switch flips enableMDNS on the matching network in that shared config and sends the full config
 * to the box on an IO coroutine. Back on the main thread, it refreshes the box's config on success
 * or flips the flag and the switch back on failure.
 */
package com.zentelor.chancellor.dialogs.advanced

import com.zentelor.chancellor.dialogs.network.views.StatusVisible
import android.content.Context
import android.view.View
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

class MDNSReflectorDialog(context: Context) : AbstractBottomDialog(context) {

    init {
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") { dismiss() }

        initView()
    }

    override fun getLayout(): Int = R.layout.dialog_mdns_reflector

    private fun renderNetworks(items: List<FWNetwork>, container: ViewGroup) {
        val views = items.map {
            val itemView = NetworkItemView(mContext, null)
            itemView.setupView(FWNetworkConfig.currentConfig, NetworkConfigMode.view, it, StatusVisible.NONE.value)
            itemView.hidePorts()
            itemView.setMessage(it.intf.ipv4Pack.ipv4)
            // Unlike echo blocking, this switch mirrors the flag directly: on means enableMDNS is
            // true.
            itemView.setupSwitch(it.enableMDNS, { _, _ ->
                val network = FWNetworkConfig.currentConfig.networks.firstOrNull { network -> network.intf.uuid == it.intf.uuid } ?: return@setupSwitch
                waitingForResponseStart()
                CoroutinesUtil.coroutineIO {
                    // The flag is toggled on the IO coroutine before the request, so a failed call
                    // restores it by toggling once more.
                    network.enableMDNS = !network.enableMDNS
                    val apiResult = FWBoxApi.setNetworkConfigAsync(fwBox.group, FWNetworkConfig.currentConfig.toJSON())
                    waitingForResponseDone()
                    CoroutinesUtil.coroutineMain {
                        if (apiResult.isValid) {
                            fwBox.updateNetworkConfig()
                        } else {
                            network.enableMDNS = !network.enableMDNS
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
        fwBox.initCurrentNetworkConfig()

        val networkConfig = FWNetworkConfig.currentConfig
        networkConfig.sortNetworks()

        findViewById<LinearLayout>(R.id.wans_container).removeAllViews()
        // In router mode the WAN section is hidden and gets no rows; otherwise WANs are listed the
        // same way as the LAN section.
        if(fwBox.isRouterMode) {
            findViewById<LinearLayout>(R.id.wans_container).visibility = View.GONE
        } else {
            renderNetworks(networkConfig.wanInterfaces, findViewById(R.id.wans_container))
        }
        findViewById<LinearLayout>(R.id.lans_container).removeAllViews()
        renderNetworks(networkConfig.lanInterfacesEnabled(fwBox), findViewById(R.id.lans_container))
    }
}
