/*
 * Lists the kinds of network that can be created on the box, in a local-network section and a WAN
 * section, each built as a list of clickable rows. onCreate initializes the box's current network
 * config and then builds both lists. The dialog dismisses itself when a
 * FWNetworkConfigChangedEvent arrives on the main thread. The Wi-Fi row opens
 * CreateWifiNetworkDialog, and the WAN row, offered only in router monitor mode, opens
 * JoinWifiNetworkDialog with this dialog's source.
 */
package com.zentelor.chancellor.dialogs.network.wifiguide

import android.content.Context
import android.os.Bundle

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.BaseClickableRowItemView
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.IconTwoRowsCardView
import com.zentelor.chancellor.view.helper.NavBarHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateNetworkDialog(context: Context, val source: String): AbstractBottomDialog(context) {
    override val layout: Int
        get() = R.layout.dialog_create_network

    /**
     * The local section always holds exactly one row, and tapping it opens the Wi-Fi guide from
     * the right without closing this list.
     */
    private fun buildLanOptions() {
        val options = mutableListOf<BaseClickableRowItemView>()
        val wifiOption = IconTwoRowsCardView.createRow(mContext, R.drawable.ic_wifi, "Wi-Fi Local Network", LocalizationUtil.getString(R.string.nm_template_wifi_network_description))
        wifiOption.setClickListener {
            val dialog = CreateWifiNetworkDialog(mContext)
            dialog.showFromRight()
        }
        options.add(wifiOption)

        ClickableRowItemListView.makeList(options, findViewById(R.id.lan_templates))
    }

    private fun buildWanOptions() {
        val options = mutableListOf<BaseClickableRowItemView>()

        // In any other monitor mode, makeList is still called, with an empty list.
        if (fwBox.getMonitorMode() == MonitorMode.router) {
            val joinWifiAsWANOption = IconTwoRowsCardView.createRow(mContext,R.drawable.ic_network_wan_wifi,
                LocalizationUtil.getString(R.string.nm_network_wan_wlan),
                LocalizationUtil.getString(R.string.nm_network_wan_wlan_description))
            joinWifiAsWANOption.setClickListener {
                // source is passed through unchanged; this is the only place the dialog reads it.
                val dialog = JoinWifiNetworkDialog(mContext, source)
                dialog.show()
            }
            options.add(joinWifiAsWANOption)
        }

        ClickableRowItemListView.makeList(options, findViewById(R.id.wan_templates))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(CreateNetworkDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") {
            dismiss()
        }

        NavBarHelper.setBackText(findViewById(R.id.navigator), LocalizationUtil.getString(R.string.cancel), true)

        // Runs once per onCreate, before either option list is built.
        fwBox.initCurrentNetworkConfig()

        buildLanOptions()
        buildWanOptions()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        // Any config change closes this chooser, including changes saved from the dialogs it
        // opened.
        dismiss()
    }

}
