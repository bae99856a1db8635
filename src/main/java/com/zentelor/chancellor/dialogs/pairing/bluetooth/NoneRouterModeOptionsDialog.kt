/*
 * Offers the no-router pairing choice between an automatic path and a manual path. The automatic
 * button runs one main-thread coroutine that shows a waiting state, connects and sends the mode
 * "router" inside an IO block, then records a default network config and enters the Bluetooth
 * pairing flow. The manual row opens NoneRouterManualOptionsDialog, which handles mode selection
 * and its own error reporting.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.os.Bundle
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.helper.NavBarHelper
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

class NoneRouterModeOptionsDialog(context: Context) : AbstractPairingBottomDialog(context), IPairingStickyDialog {
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val mode_auto get() = findViewById<Button>(R.id.mode_auto)
    private val mode_manual get() = findViewById<RelativeLayout>(R.id.mode_manual)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(NoneRouterModeOptionsDialog::class.java)

        NavBarHelper.setTitle(this, navigator, "") {
            dismiss()
        }

        mode_auto.setOnClickListener {
            CoroutinesUtil.coroutineMain {

                DialogUtil.waitingForResponseStart()
                // A current Bluetooth service is required; the non-null assertion throws if none
                // is returned.
                val bluetoothService = FWServiceManager.getNewBluetoothService()!!
                CoroutinesUtil.withContextIO {
                    bluetoothService.bluetoothDevice?.makeSureConnectedAsync()
                    // The return value of setModeAsync is not kept, so the steps below run whether
                    // or not the device accepted the mode.
                    bluetoothService.bluetoothDevice?.setModeAsync("router", bluetoothService.license)
                }

                DialogUtil.waitingForResponseDone()

                // The default config is built from the service's model with spoof mode and false,
                // and is created before the pairing flow starts.
                FWNetworkConfig.createDefault(bluetoothService.model, MonitorMode.spoof, false)
                ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity)
            }
        }

        mode_manual.setOnClickListener {
            NoneRouterManualOptionsDialog(mContext).showFromRight()
        }
    }

    override fun getLayout() = R.layout.dialog_none_route_mode_options
}
