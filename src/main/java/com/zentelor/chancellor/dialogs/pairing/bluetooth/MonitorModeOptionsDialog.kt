/*
 * Lets the user pick how a box reached over Bluetooth should run during pairing. Router mode sends
 * a mode command to the device and, on success, opens the waiting-for-connection step; the other
 * option opens the add-to-network step. The fromQuickSetup flag decides which navigation area is
 * visible and whether closing releases the pairing state. The box comes from FWServiceManager's
 * current Bluetooth service, which must exist when the dialog is created.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.view.ClickableRowItemView
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper

class MonitorModeOptionsDialog(context: Context, fromQuickSetup: Boolean) :
    AbstractPairingBottomDialog(context), IPairingStickyDialog {

    override fun getLayout(): Int {
        return R.layout.dialog_gold_mode_options
    }

    init {
        AnalyticsHelper.recordScreenEntered(this::class.java)

        setTwoLayerStatusBar()
        findViewById<LinearLayout>(R.id.nav_close).setOnClickListener {
            // Only the standalone flow releases PairingHelper on close; from quick setup the
            // pairing state is left in place.
            if(!fromQuickSetup) {
                PairingHelper.release()
            }
            dismiss()
        }

        val view = findViewById<View>(R.id.navigator)
        // The navigator's back action only dismisses the dialog, so this path never releases
        // PairingHelper, unlike nav_close.
        NavBarHelper.setTitle(this, view, "") {
            dismiss()
        }

        // The !! throws if no Bluetooth service is present when the dialog is constructed.
        val box = FWServiceManager.getNewBluetoothService()!!

        // Exactly one of the two navigation areas is visible: the titled navigator for quick
        // setup, or the close button otherwise.
        if (fromQuickSetup) {
            findViewById<View>(R.id.navigator).setVisibility(View.VISIBLE)
            findViewById<View>(R.id.nav_close_container).setVisibility(View.GONE)
        } else {
            findViewById<View>(R.id.navigator).setVisibility(View.GONE)
            findViewById<View>(R.id.nav_close_container).setVisibility(View.VISIBLE)
        }

        if (box.model in setOf("purple", "pse")) {
            findViewById<HeadBlock>(R.id.head_block).setTitle(LocalizationUtil.getString(R.string.wizard_pair_purple_mode_title))
            findViewById<HeadBlock>(R.id.head_block).setDescription(LocalizationUtil.getString(R.string.wizard_pair_purple_mode_description))
        }

        findViewById<ClickableRowItemView>(R.id.mode_router).setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
        findViewById<ClickableRowItemView>(R.id.mode_router).setClickListener {
            // Shows the waiting state. waitingForResponseDone is called on the main thread once
            // the mode result comes back, on success or failure.
            waitingForResponseStart()
            // the service is looked up again at click time
            val bluetooth = FWServiceManager.getNewBluetoothService()!!
            CoroutinesUtil.coroutineIO {
                val bluetoothDevice = bluetooth.bluetoothDevice
                // The connection is made sure of first when a device exists; the next line then
                // requires the device to be non-null.
                bluetoothDevice?.makeSureConnectedAsync()
                val bluetoothDevice1 = bluetooth.bluetoothDevice!!
                val license = bluetooth.license
                // The license held by the service is sent along with the "router" mode request.
                val result = bluetoothDevice1.setModeAsync("router", license)
                CoroutinesUtil.coroutineMain {
                    waitingForResponseDone()
                    // Only a Success status moves on; any other status keeps this dialog open with
                    // an error so the user can tap again.
                    if (result.status == BluetoothActionResult.Success) {
                        val selectModeDialog = RouterModeWaitingConnectionDialog(
                            mContext,
                            {  }
                        )
                        selectModeDialog.showFromRight()
                    } else {
                        showErrorMessage("Set router mode failed. Please try again.")
                    }
                }
            }
        }

        findViewById<ClickableRowItemView>(R.id.mode_none_router).setBodyHeight(mContext.resources.getDimension(R.dimen.row_item_height))
        findViewById<ClickableRowItemView>(R.id.mode_none_router).setClickListener {
            // This path makes no Bluetooth call here; it only opens the next dialog with the box
            // model.
            val addToNetworkDialog = AddToYourNetworkDialog(mContext, box.model)
            addToNetworkDialog.showFromRight()
        }
    }
}
