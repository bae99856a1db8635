/*
 * Asks how the device's WAN side gets its address, for a given model and monitor mode. All
 * listeners are wired in init, when the dialog is constructed, not in onCreate. DHCP writes a
 * default network config and starts the Bluetooth pairing flow at once, adding two false arguments
 * unless the mode is spoof; static IP hands the mode and bridge flag on to WanStaticIPDialog.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.helper.NavBarHelper
import android.view.View
import android.widget.RelativeLayout

class NoneRouterWanTypeOptionsDialog(context: Context, model: String, mode: MonitorMode, val isBridgeMode: Boolean) : AbstractPairingBottomDialog(context) {
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val dhcp get() = findViewById<RelativeLayout>(R.id.dhcp)
    private val static_ip get() = findViewById<RelativeLayout>(R.id.static_ip)

    init {
        AnalyticsHelper.recordScreenEntered(NoneRouterWanTypeOptionsDialog::class.java)

        setTwoLayerTheme()

        NavBarHelper.setBackAction(navigator, "") {
            dismiss()
        }

        dhcp.setOnClickListener {
            FWNetworkConfig.createDefault(model, mode, false)
            // Spoof mode takes the default pairing flow call; dhcp mode, for example, takes the
            // call with two extra false arguments.
            if (mode == MonitorMode.spoof) {
                ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity)
            } else {
                ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
            }
            dismissDelay()
        }

        static_ip.setOnClickListener {
            WanStaticIPDialog(mContext, mode, isBridgeMode).showFromRight()
        }
    }

    override fun getLayout() = R.layout.dialog_wan_type_options

    /**
     * Empty override: the system back key does nothing here, leaving the navigation bar's back
     * action to close the dialog.
     */
    override fun onBackPressed() {}
}
