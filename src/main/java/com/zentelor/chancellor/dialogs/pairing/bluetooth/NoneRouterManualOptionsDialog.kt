/*
 * Lets the user pick one of two monitor modes by hand and sends the choice to the paired device
 * over Bluetooth. Each option's click runs setMode, which shows a waiting state, connects and
 * sends the mode name on an IO coroutine, then switches to the main thread to act on the result.
 * Success opens the WAN type dialog for the same model and mode; any other outcome shows an error
 * and leaves this dialog open for another try.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.os.Bundle
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.ModeOptionView
import com.zentelor.chancellor.view.helper.NavBarHelper
import android.view.View

class NoneRouterManualOptionsDialog(context: Context) : AbstractPairingBottomDialog(context) {
    /**
     * Each access repeats the findViewById lookup rather than caching the view.
     */
    private val navigator get() = findViewById<View>(R.id.navigator)
    private val simple_mode get() = findViewById<ModeOptionView>(R.id.simple_mode)
    private val dhcp_mode get() = findViewById<ModeOptionView>(R.id.dhcp_mode)

    /**
     * The waiting state starts on the caller's thread before the coroutine launches, and is ended
     * before the result is handled on the main thread.
     */
    private fun setMode(monitorMode: MonitorMode) {

        waitingForResponseStart()

        CoroutinesUtil.coroutineIO {
            // A current Bluetooth service is required; the non-null assertion throws if
            // getNewBluetoothService returns null.
            val bluetoothService = FWServiceManager.getNewBluetoothService()!!
            bluetoothService.bluetoothDevice?.makeSureConnectedAsync()
            // With no bluetoothDevice both safe calls yield null, so result is null and the error
            // branch below runs.
            val result = bluetoothService.bluetoothDevice?.setModeAsync(monitorMode.name, bluetoothService.license)

            waitingForResponseDone()

            CoroutinesUtil.coroutineMain {
                if (result?.status == BluetoothActionResult.Success) {
                    // This path passes false for isBridgeMode, so the WAN screens treat the chosen
                    // mode as non-bridge.
                    NoneRouterWanTypeOptionsDialog(mContext, bluetoothService.model, monitorMode, false).showFromRight()
                } else {
                    showErrorMessage("Set monitor mode \"${monitorMode.name}\" failed. Please try again.")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(NoneRouterManualOptionsDialog::class.java)

        NavBarHelper.setTitle(this, navigator, "") {
            dismiss()
        }

        (simple_mode as ModeOptionView).showLegacy(true)
        simple_mode.setOnClickListener {
            setMode(MonitorMode.spoof)
        }

        (dhcp_mode as ModeOptionView).showLegacy(true)
        dhcp_mode.setOnClickListener {
            setMode(MonitorMode.dhcp)
        }
    }

    override fun getLayout() = R.layout.dialog_noneroute_manually_options
}
