/*
 * Shows a bottom dialog that offers four box models. Tapping a model starts a new-device search
 * through GlobalStatusController and slides in the next pairing step from the right. "red" and
 * "blue" lead to a connect-box step, and "gold" and "purple" lead to a power-on step. Each next
 * step gets a callback that dismisses this chooser, so the chooser stays open underneath until
 * that step calls it.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.databinding.DialogAddNewDeviceChooseModelBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.pairing.bluetooth.AddNewDevicePowerOnDialog
import com.zentelor.chancellor.helpers.AnalyticsHelper

/**
 * Select different box models to connect.
 */
class AddNewDeviceChooseModelDialog(
    context: Context
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAddNewDeviceChooseModelBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        // The view is inflated with the dialog's own layoutInflater rather than the passed
        // inflater, and container is not used. The root is both set as content and returned.
        binding = DialogAddNewDeviceChooseModelBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Used by the "red" and "blue" buttons. The search starts before the connect dialog is built,
     * and the dismiss lambda becomes that dialog's onNext, so this chooser closes only when onNext
     * runs.
     */
    private fun launchRedBlueNavy(model: String) {
        GlobalStatusController.getInstance().startFindingNewDevice()
        AddNewDeviceConnectBoxDialog(mContext, model) {
            dismiss()
        }.showFromRight()
    }

    /**
     * Follows the same order as launchRedBlueNavy but opens AddNewDevicePowerOnDialog, and is used
     * for "gold" and "purple".
     */
    private fun launchGoldPurple(model: String) {
        GlobalStatusController.getInstance().startFindingNewDevice()
        AddNewDevicePowerOnDialog(mContext, model) {
            dismiss()
        }.showFromRight()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(AddNewDeviceChooseModelDialog::class.java)

        binding.nav.navClose.setOnClickListener {
            dismiss()
        }

        setTwoLayerStatusBar()

        // This literal is the model string that every later pairing dialog branches on.
        binding.red.setOnClickListener { launchRedBlueNavy("red") }

        binding.blue.setOnClickListener { launchRedBlueNavy("blue") }

        binding.gold.setOnClickListener { launchGoldPurple("gold") }

        binding.purple.setOnClickListener { launchGoldPurple("purple") }

    }
}
