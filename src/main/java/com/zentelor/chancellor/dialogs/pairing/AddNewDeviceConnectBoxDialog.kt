/*
 * Shows the getting-ready step for a box model: a guide image picked by model, a footer with a
 * link, and a continue button. The system back action and the navigator's close action both cancel
 * the new-device search before dismissing. Continuing is blocked while a VPN is connected.
 * Otherwise it runs onNext, which dismisses the chooser when opened from
 * AddNewDeviceChooseModelDialog. It then starts a cloud bind attempt and hands over to
 * AddNewDeviceCountDownDialog for the same model.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.CloudBind
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.databinding.DialogAddNewDeviceConnectBoxBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.ConfirmDialogSingle
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.NetworkUtil
import com.zentelor.chancellor.helpers.TextUtil

class AddNewDeviceConnectBoxDialog(
    context: Context,
    val model: String,
    val onNext: () -> Unit
) : AbstractBottomDialog2(context) {
    private lateinit var binding: DialogAddNewDeviceConnectBoxBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogAddNewDeviceConnectBoxBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * Overridden so that leaving with back also cancels the search started by the chooser, instead
     * of only closing the dialog.
     */
    override fun onBackPressed() {
        GlobalStatusController.getInstance().cancelFindingNewDevice()
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty title leaves the navigator without text, and its close action does the same as
        // onBackPressed.
        binding.navigator.setTitle(this, title = "") {
            GlobalStatusController.getInstance().cancelFindingNewDevice()
            dismiss()
        }

        AnalyticsHelper.recordScreenEntered(AddNewDeviceConnectBoxDialog::class.java)

        // The link name is matched inside the footer text and tied to the URL at the same array
        // index.
        TextUtil.setRichText(
            binding.learnLink,
            LocalizationUtil.getString(R.string.wizard_binding_getReadyFooter),
            arrayOf(LocalizationUtil.getString(R.string.wizard_binding_getReadyFooter_linkName)),
            arrayOf("https://vendor.example")
        )

        // Any model other than these three keeps the image the layout declares.
        when (model) {
            "red" -> {
                binding.guideImg.setImageResource(R.drawable.add_new_device_guide)
            }
            "blue", "navy" -> {
                binding.guideImg.setImageResource(R.drawable.add_new_device_guide_blue)
            }
        }
        binding.button.setOnClickListener {
            // When a VPN is connected, only an informational dialog appears and nothing else
            // happens, so this dialog stays open for a retry.
            if (NetworkUtil.isVPNConnected(mContext)) {
                ConfirmDialogSingle(mContext, "VPN Conflict",
                    "Please turn off VPN on your phone before continuing.",
                    LocalizationUtil.getString(R.string.ok)) {

                }.show()
            } else {
                // onNext runs first so the chooser closes. Then the bind is attempted and the
                // countdown dialog is shown before this one leaves through dismissDelay.
                onNext()
                CloudBind.instance.tryBind()
                val countDownDialog = AddNewDeviceCountDownDialog(mContext, model)
                countDownDialog.show()
                dismissDelay()
            }
        }
    }
}
