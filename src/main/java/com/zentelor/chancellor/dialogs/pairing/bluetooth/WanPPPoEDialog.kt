/*
 * Collects a PPPoE username and password in a pairing bottom sheet. The next button is enabled
 * only while both fields hold text. Confirming stores them as a router-mode PPPoE config on the
 * model of the new Bluetooth service, then enters the Bluetooth pairing flow. Both fields refresh
 * the button when they lose focus. The advanced link stores the same config before opening the
 * advanced WAN dialog.
 */
package com.zentelor.chancellor.dialogs.pairing.bluetooth

import android.content.Context
import android.widget.Button
import android.widget.TextView
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.dialogs.pairing.ProgressDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.managers.FWServiceManager
import com.zentelor.chancellor.model.MonitorMode
import com.zentelor.chancellor.view.EditableValueRowItemView
import com.zentelor.chancellor.view.helper.NavBarHelper

class WanPPPoEDialog(context: Context) : AbstractPairingBottomDialog(context) {
    override fun getLayout(): Int = R.layout.dialog_pppoe

    /**
     * Reads both current field values. It runs once at the end of init and after each field blur,
     * so the button follows blur events rather than keystrokes.
     */
    private fun updateNextButton() {
        findViewById<Button>(R.id.button).alphaEnable(
            findViewById<EditableValueRowItemView>(R.id.name).value.isNotEmpty()
                && findViewById<EditableValueRowItemView>(R.id.password).value.isNotEmpty()
        )
    }

    init {
        AnalyticsHelper.recordScreenEntered(WanPPPoEDialog::class.java)
        NavBarHelper.setTitle(this, findViewById(R.id.navigator), "" ) { dismiss() }

        onKeyboardChanged { blurAllInputs() }

        findViewById<EditableValueRowItemView>(R.id.name).let {
            it.setHint("ISP provided username")
            // The validator returns null for a valid value and a one-message error list for an
            // empty one.
            it.setValidate { value ->
                if (value.isNotEmpty()) null
                else arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            }
            it.setOnInputBlurred { updateNextButton() }
        }

        findViewById<EditableValueRowItemView>(R.id.password).let {
            it.setHint("ISP provided password")
            it.setValidate { value ->
                if (value.isNotEmpty()) null
                else arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            }
            it.setOnInputBlurred { updateNextButton() }
        }

        // The click handler re-checks both values instead of relying on the button state, because
        // that state is only refreshed on blur.
        findViewById<Button>(R.id.button).setOnClickListener {
            if (findViewById<EditableValueRowItemView>(R.id.name).value.isNotEmpty()
                && findViewById<EditableValueRowItemView>(R.id.password).value.isNotEmpty()) {

                FWNetworkConfig.createPPPOE(FWServiceManager.getNewBluetoothService()!!.model, MonitorMode.router,
                    findViewById<EditableValueRowItemView>(R.id.name).value,
                    findViewById<EditableValueRowItemView>(R.id.password).value)

                ProgressDialog.gotoBlueToothPairingFlow(mContext as BaseActivity, false, false)
            } else {
                findViewById<EditableValueRowItemView>(R.id.name).validateValue()
                findViewById<EditableValueRowItemView>(R.id.password).validateValue()
            }
        }

        // The config is written with whatever values are present, with no emptiness check, before
        // the advanced dialog slides in.
        findViewById<TextView>(R.id.advanced_wan).setOnClickListener {
            FWNetworkConfig.createPPPOE(FWServiceManager.getNewBluetoothService()!!.model, MonitorMode.router,
                findViewById<EditableValueRowItemView>(R.id.name).value,
                findViewById<EditableValueRowItemView>(R.id.password).value)
            WanAdvancedDialog(mContext, false) { }.showFromRight()
        }

        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.name))
        mEditViewItems.add(findViewById<EditableValueRowItemView>(R.id.password))

        // Sets the initial button state, so it starts disabled unless both fields already hold
        // text.
        updateNextButton()
    }
}
