/*
 * Lets the user choose how a device joins the network during Bluetooth pairing, with images and
 * text picked from the model string. Tapping bridge mode shows a waiting state and sets the device
 * to "dhcp" mode over Bluetooth on an IO coroutine. It then switches to the main thread to open
 * the connection-waiting dialog or show an error. The simple DHCP option sends nothing over
 * Bluetooth; after a confirmation it opens the same waiting dialog in spoof mode.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.view.View
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.IPairingStickyDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.bluetooth.BluetoothActionResult
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.SelectModeOptionItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

/**
 * The model string is kept only for choosing artwork and description and is passed on to the next
 * dialog; getLayout supplies the view tree that the init block looks up.
 */
class AddToYourNetworkDialog(context: Context, model: String): AbstractPairingBottomDialog(context), IPairingStickyDialog {
    override fun getLayout(): Int {
        return R.layout.dialog_add_to_your_network
    }

    init {
        AnalyticsHelper.recordScreenEntered(AddToYourNetworkDialog::class.java)

        NavBarHelper.setTitle(this, findViewById<View>(R.id.navigator), "") {
            dismiss()
        }

        // Only "purple" and "pse" replace the header description; every other model keeps the text
        // from the layout.
        if(setOf("purple", "pse").contains(model)){
            findViewById<HeadBlock>(R.id.head_block).setDescription(LocalizationUtil.getString(R.string.wizard_pair_purple_mode_2_description))
        }


        // Any model outside the gold set, including an unrecognised string, gets the purple
        // artwork.
        if(setOf("gold","gse","goldpro").contains(model))
            findViewById<SelectModeOptionItemView>(R.id.bridge_mode).setImage(R.drawable.ic_bridge_mode_option_gold)
        else
            findViewById<SelectModeOptionItemView>(R.id.bridge_mode).setImage(R.drawable.bridge_mode_option_purple)

        findViewById<SelectModeOptionItemView>(R.id.bridge_mode).setClickListener {
            waitingForResponseStart()

            //change mode to dhcp
            CoroutinesUtil.coroutineIO {
                val service = FWServiceManager.getNewBluetoothService()!!

                // Waits for the connection first, so the mode change below is not sent to a
                // disconnected device.
                service.bluetoothDevice?.makeSureConnectedAsync() //wait until connected before setting mode and license
                val dev_ret =   service.bluetoothDevice!!
                val license = service.license
                val result = dev_ret.setModeAsync("dhcp", license)
                // waitingForResponseDone runs before the branch, so the waiting state ends on both
                // success and failure.
                CoroutinesUtil.coroutineMain {
                    waitingForResponseDone()

                    if (result.status == BluetoothActionResult.Success) {
                        NoneRouterWaitingConnectionDialog(mContext, model, MonitorMode.dhcp, true, {}).showFromRight()
                    } else {
                        showErrorMessage("Set bridge mode failed. Please try again.")
                    }
                }
            }
        }


        if(setOf("gold","gse","goldpro").contains(model))
            findViewById<SelectModeOptionItemView>(R.id.simple_dhcp_mode).setImage(R.drawable.ic_simple_dhcp_mode_option_gold)
        else
            findViewById<SelectModeOptionItemView>(R.id.simple_dhcp_mode).setImage(R.drawable.simple_dhcp_mode_option_purple)

        findViewById<SelectModeOptionItemView>(R.id.simple_dhcp_mode).showLegacy(true)

        findViewById<SelectModeOptionItemView>(R.id.simple_dhcp_mode).setClickListener {
            // The trailing lambda of the confirmation dialog opens the next step.
            ConfirmDialogVertical(mContext, LocalizationUtil.getString(R.string.wizard_pair_gold_mode_non_router_mode_confirm_title), LocalizationUtil.getString(R.string.wizard_pair_gold_mode_non_router_mode_confirm_message), LocalizationUtil.getString(R.string.confirm), LocalizationUtil.getString(R.string.cancel)) {
                NoneRouterWaitingConnectionDialog(mContext, model, MonitorMode.spoof, false, {

                }).showFromRight()
            }.show();
        }
    }
}
