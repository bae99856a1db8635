/*
 * Shows a bottom dialog after pairing fails and marks the global status as being in the pairing
 * flow while it is open. The description joins optional error text, a fixed troubleshooting list
 * and, when present, a localized error-code line filled from version. Every way of closing goes
 * through dismiss, and the dismiss handler clears the pairing flag, releases PairingHelper and
 * dismisses all pairing dialogs.
 */
package com.zentelor.chancellor.dialogs.pairing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.GlobalStatusController
import com.zentelor.chancellor.databinding.DialogPairFailedBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.pairing.helpers.PairingHelper
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil

class PairFailedDialog(
    context: Context,
    val error: String,
    val version: String?): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogPairFailedBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogPairFailedBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(PairFailedDialog::class.java)
        setTwoLayerStatusBar()
        // Set here and reset only in the dismiss handler below, so the flag stays true exactly
        // while this dialog is up.
        GlobalStatusController.getInstance().isInPairingFlow = true

        // Both the close icon and the button only call dismiss, so this single handler is where
        // all cleanup happens. The flag is cleared first, and the remaining pairing dialogs are
        // dismissed last.
        setOnDismiss {
            GlobalStatusController.getInstance().isInPairingFlow = false
            PairingHelper.release()
            GlobalStatusController.getInstance().dismissAllPairingDialogs()
        }

        binding.nav.navClose.setOnClickListener {
            dismiss()
        }

        var description = ""
        // A non-empty error is prepended with one space. For example, "Timed out." becomes "Timed
        // out. Please stay close…", while an empty error yields the base text alone.
        if (error.isNotEmpty()) {
            description = "$error Please stay close to the box and make sure it’s powered on. To troubleshoot, try:\n• Checking your Internet settings\n• Powering your Modem off and on\n• Making sure all cables are plugged in and the lights next to the Ethernet port are blinking"
        } else {
            description = "Please stay close to the box and make sure it’s powered on. To troubleshoot, try:\n• Checking your Internet settings\n• Powering your Modem off and on\n• Making sure all cables are plugged in and the lights next to the Ethernet port are blinking"
        }
        // A null or empty version adds nothing. Otherwise a blank line and the code string follow,
        // with its "error" placeholder filled from version rather than from error.
        if (!version.isNullOrEmpty()) {
            description += "\n\n" + LocalizationUtil.getStringMustache(
                R.string.wizard_pair_network_down_error_code,
                *arrayOf("error", version)
            )
        }
        binding.headBlock.setDescription(description)

        binding.button.setOnClickListener {
            dismiss()
        }
    }
}
