/*
 * Lets the user pick the router's WAN connection type during pairing: DHCP, PPPoE, static IP or
 * triple play. Each row opens the next WAN dialog. The DHCP row, and the static IP row in bridge
 * mode, first build a config through FWNetworkConfig and set IPv6 on its WAN interfaces. Bridge
 * mode hides the PPPoE and triple play rows, and the back key is ignored, so the navigator is the
 * only way to close the dialog.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.view.View

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.helper.NavBarHelper
import com.zentelor.chancellor.view.ClickableRowItemView

class RouterWanTypeOptionsDialog(
    context: Context,
    val model: String,
    val monitorMode: MonitorMode,
    val isBridgeMode: Boolean
) : AbstractPairingBottomDialog(context) {
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val dhcp get() = findViewById<ClickableRowItemView>(R.id.dhcp)
    private val pppoe get() = findViewById<ClickableRowItemView>(R.id.pppoe)
    private val static_ip get() = findViewById<ClickableRowItemView>(R.id.static_ip)
    private val triple_play get() = findViewById<ClickableRowItemView>(R.id.triple_play)

    init {
        AnalyticsHelper.recordScreenEntered(RouterWanTypeOptionsDialog::class.java)
        NavBarHelper.setTitle(this, navigator, "") { dismiss() }

        dhcp.setClickListener {
            val config = FWNetworkConfig.createDefault(model, monitorMode, isBridgeMode)
            for (intf in config.wanInterfaces) {
                // IPv6 is off only when monitorMode is dhcp and bridge mode is off. For example,
                // dhcp with isBridgeMode false gives false, dhcp with true gives true, and any
                // other mode gives true.
                intf.intf.enableIPV6 = monitorMode != MonitorMode.dhcp || isBridgeMode
            }

            WanAdvancedDialog(mContext, isBridgeMode) {}.showFromRight()
        }

        pppoe.setClickListener {
            WanPPPoEDialog(mContext).showFromRight()
        }

        // In bridge mode the static IP form is skipped. A static IP config is built and the flow
        // goes straight to the advanced dialog; otherwise WanStaticIPDialog gets the mode and
        // flag.
        static_ip.setClickListener {
            if (isBridgeMode) {
                val config = FWNetworkConfig.createStaticIPConfig(model, monitorMode, isBridgeMode)
                for (intf in config.wanInterfaces) {
                    intf.intf.enableIPV6 = monitorMode != MonitorMode.dhcp || isBridgeMode
                }

                WanAdvancedDialog(mContext, isBridgeMode) {}.showFromRight()
            } else {
                WanStaticIPDialog(mContext, monitorMode, isBridgeMode).showFromRight()
            }
        }

        triple_play.setClickListener {
            // The triple play config is built from the model and mode before its dialog opens.
            FWNetworkConfig.createTriplePlay(model, monitorMode)

            WanTriplePlayDialog(mContext).showFromRight()
        }

        // In bridge mode this leaves only the DHCP and static IP rows visible.
        if (isBridgeMode) {
            pppoe.visibility = View.GONE
            triple_play.visibility = View.GONE
        }
    }

    override fun getLayout(): Int {
        return R.layout.dialog_route_wan_type_options
    }

    /**
     * The empty body drops the back key. Leaving goes through the navigator's dismiss.
     */
    override fun onBackPressed() {
        // No back when pairing
    }
}
