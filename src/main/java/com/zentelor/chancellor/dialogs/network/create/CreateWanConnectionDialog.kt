/*
 * Lists WAN connection types (DHCP, PPPoE, static IP, triple play), shows only those that fit the
 * box's mode, and opens WanDialog or TriplePlayDialog with a freshly built default WAN. All setup
 * sits in init, which runs after the AbstractBottomDialog constructor and looks up views from the
 * layout named by getLayout. Like the create sheet, it dismisses itself on config edited or
 * changed events.
 */
package com.zentelor.chancellor.dialogs.network.create

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigChangedEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWNetworkIPAllocation
import com.zentelor.chancellor.data.networkconfig.FWNetworkTriplePlay
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.network.TriplePlayDialog
import com.zentelor.chancellor.dialogs.network.WanDialog
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.view.ClickableRowItemListView
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CreateWanConnectionDialog(context: Context) : AbstractBottomDialog(context) {
    override fun getLayout(): Int {
        return R.layout.dialog_create_wan_connection
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigEditedEvent(event: FWNetworkConfigEditedEvent) {
        dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFWNetworkConfigChangedEvent(event: FWNetworkConfigChangedEvent) {
        dismiss()
    }

    init {
        AnalyticsHelper.recordScreenEntered(CreateWanConnectionDialog::class.java)
        NavBarHelper.setTitle(this, findViewById<View>(R.id.navigator), "") {
            dismiss()
        }

        // Holds only the rows left visible, so makeList groups exactly those; hidden rows still
        // get listeners but cannot be tapped while GONE.
        val wanButtons = mutableListOf<ClickableRowItemView>()
        // Router mode offers DHCP, PPPoE and static IP, plus triple play only when the box has
        // that feature.
        if (fwBox.isRouterMode) {
            wanButtons.addAll(arrayOf(
                findViewById(R.id.dhcp),
                findViewById(R.id.pppoe),
                findViewById(R.id.static_ip)))

            if (fwBox.hasFeature("triple_play")) {
                val triplePlayButton = findViewById<ClickableRowItemView>(R.id.triple_play)
                wanButtons.add(triplePlayButton)
            } else {
                findViewById<ClickableRowItemView>(R.id.triple_play).visibility = View.GONE
            }
        } else {
            // Outside router mode PPPoE and triple play are hidden; if the box is already in DHCP
            // mode only static IP stays, otherwise DHCP and static IP.
            findViewById<ClickableRowItemView>(R.id.pppoe).visibility = View.GONE
            findViewById<ClickableRowItemView>(R.id.triple_play).visibility = View.GONE

            if (fwBox.isDHCPMode()) {
                findViewById<ClickableRowItemView>(R.id.dhcp).visibility = View.GONE
                wanButtons.add(findViewById(R.id.static_ip))
            } else {
                wanButtons.addAll(arrayOf(
                    findViewById(R.id.dhcp),
                    findViewById(R.id.static_ip)))
            }
        }

        ClickableRowItemListView.makeList(wanButtons)

        findViewById<ClickableRowItemView>(R.id.dhcp).setClickListener {
            // Each allocation row builds a new default WAN from the current ports and monitor
            // mode, differing only in the allocation passed.
            val wan = FWNetwork.createDefaultWan(FWNetworkConfig.currentConfig.ethernetPorts,
                fwBox.monitorMode, false, FWNetworkIPAllocation.dhcp)
            WanDialog(mContext, wan, NetworkConfigMode.create, true).showFromRight()
        }

        findViewById<ClickableRowItemView>(R.id.pppoe).setClickListener {
            val wan = FWNetwork.createDefaultWan(FWNetworkConfig.currentConfig.ethernetPorts,
                fwBox.monitorMode, false, FWNetworkIPAllocation.pppoe)
            WanDialog(mContext, wan, NetworkConfigMode.create, true).showFromRight()
        }

        findViewById<ClickableRowItemView>(R.id.static_ip).setClickListener {
            val wan = FWNetwork.createDefaultWan(FWNetworkConfig.currentConfig.ethernetPorts,
                fwBox.monitorMode, false, FWNetworkIPAllocation.static)

            WanDialog(mContext, wan, NetworkConfigMode.create, true).showFromRight()
        }

        findViewById<ClickableRowItemView>(R.id.triple_play).setClickListener {
            // Triple play reads the shared current config and changes its bond list before the
            // dialog opens.
            val networkConfig = FWNetworkConfig.currentConfig

            val wan = FWNetwork.createDefaultTriplePlayWan(networkConfig.ethernetPorts, fwBox.monitorMode,
                FWNetworkIPAllocation.pppoe)
            // toList copies the list first, so the clear below empties only bondLags and
            // backupBondLags keeps the earlier entries.
            networkConfig.backupBondLags = networkConfig.bondLags.toList()
            networkConfig.bondLags.clear()

            // The cast throws ClassCastException if createDefaultTriplePlayWan returns any other
            // FWNetwork type.
            TriplePlayDialog(mContext, wan as FWNetworkTriplePlay, NetworkConfigMode.create, true).showFromRight()
        }
    }
}
