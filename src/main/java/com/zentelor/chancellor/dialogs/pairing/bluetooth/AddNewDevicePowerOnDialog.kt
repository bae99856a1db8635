/*
 * Bottom dialog that asks the user to power on a device before Bluetooth pairing starts. Its
 * button first checks Bluetooth support, then readiness. If Bluetooth is ready, it calls onNext
 * and opens the countdown dialog. Otherwise it explains the need for Bluetooth and requests the
 * permission asynchronously, continuing only on PermissionAccepted. Close and back both cancel the
 * search for new devices before dismissing. It extends AbstractBottomDialog directly, so it is not
 * tracked in pairingDialogs.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.dialogs.AbstractBottomDialog
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.dialogs.pairing.AddNewDeviceCountDownDialog
import com.zentelor.chancellor.enums.ConnectBluetoothStateType
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.view.HeadBlock
import com.zentelor.chancellor.view.helper.NavBarHelper

class AddNewDevicePowerOnDialog(context: Context, val model: String, val onNext: () -> Unit) :
    AbstractBottomDialog(context) {

    override fun getLayout(): Int {
        return R.layout.dialog_add_new_device_power_on
    }

    /**
     * All wiring happens in init, at construction time, rather than in onCreate.
     */
    init {
        AnalyticsHelper.recordScreenEntered(AddNewDevicePowerOnDialog::class.java)

        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "") {
            GlobalStatusController.getInstance().cancelFindingNewDevice()
            dismiss()
        }

        // Only the models "purple" and "pse" swap in their own title, description and image. Every
        // other model keeps the layout's defaults.
        if (setOf("purple", "pse").contains(model)) {
            findViewById<HeadBlock>(R.id.head_block).setTitle(LocalizationUtil.getString(R.string.wizard_pair_purple_connect2_title))
            findViewById<HeadBlock>(R.id.head_block).setDescription(LocalizationUtil.getString(R.string.wizard_pair_purple_connect2_description))
            findViewById<ImageView>(R.id.image).setImageResource(R.drawable.power_on_purple)
        }

        findViewById<Button>(R.id.button).setSafeOnClickListener {

            // Only an explicit false stops here with an error message; any other result goes on to
            // the readiness check.
            if (BlueToothManager.isBlueToothSupported() == false) {
                showErrorMessage(LocalizationUtil.getString(R.string.pair_bluetooth_off_message))
                return@setSafeOnClickListener
            }

            if (BlueToothManager.isBlueToothReadyToUse()) {
                onNext()
                readyForPair()
            } else {
                // The explanation texts are fixed English strings. Its action launches a
                // main-thread coroutine to await the permission result.
                ConfirmDialogSingle(
                    mContext,
                    "“Zentelor” would like to use Bluetooth",
                    "Bluetooth access is required to pair with Zentelor box.",
                    LocalizationUtil.getString(R.string.ok)
                ) {
                    CoroutinesUtil.coroutineMain {
                        val result = BlueToothManager.getBluetoothPermissionStateAsync()
                        // Any result other than PermissionAccepted does nothing more, and this
                        // dialog stays open.
                        if (result == ConnectBluetoothStateType.PermissionAccepted) {
                            onNext()
                            readyForPair()
                        }
                    }
                }.show()
            }
        }
    }

    /**
     * The countdown dialog is shown first and this dialog is closed afterwards through
     * dismissDelay, both on the main coroutine. The same model is passed on.
     */
    private fun readyForPair() {
        CoroutinesUtil.coroutineMain {
            AddNewDeviceCountDownDialog(mContext, model).show()
            dismissDelay()
        }
    }

    /**
     * Back acts the same as the close button: the search for new devices is cancelled before
     * dismissing.
     */
    override fun onBackPressed() {
        GlobalStatusController.getInstance().cancelFindingNewDevice()
        dismiss()
    }
}
