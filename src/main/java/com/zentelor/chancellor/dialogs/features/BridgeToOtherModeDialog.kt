/*
 * Shows a bottom-sheet confirmation for switching to the monitor mode held by monitorModeWrap,
 * titled with that mode's display name and warning that existing networks will be removed.
 * Confirming with the button runs updateCallback and then dismisses. The dialog performs no switch
 * itself, so the caller's callback must carry it out.
 */
package com.zentelor.chancellor.dialogs.features

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.databinding.DialogBridgeToOtherModeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.MonitorModeWrap

class BridgeToOtherModeDialog(context: Context,
                              private val monitorModeWrap: MonitorModeWrap,
                              val updateCallback: () -> Unit
): AbstractBottomDialog2(context) {

    private lateinit var binding: DialogBridgeToOtherModeBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogBridgeToOtherModeBinding.inflate(layoutInflater)
        this.setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(BridgeToOtherModeDialog::class.java)
        // The navigator shows an empty title, and closing from it dismisses without calling
        // updateCallback, so only the button confirms.
        binding.navigator.setTitle(this, "") {
            dismiss()
        }
        binding.headBlock.setTitle("Switch to ${monitorModeWrap.getDisplayName()}")
        // DHCP mode adds an instruction to disable DHCP on the router, and any other mode gets
        // only the removal warning.
        val des = if (monitorModeWrap.isDHCPMode()) "The existing networks will be removed. Please disable DHCP on your router after switching Zentelor to DHCP mode."
        else "The existing networks will be removed."
        binding.headBlock.setDescription(des)
        binding.button.setOnClickListener {
            // The callback runs before dismiss, so the caller acts while the dialog is still
            // showing.
            updateCallback()
            dismiss()
        }
    }
}
