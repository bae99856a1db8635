/*
 * Completes the dialog without deploying. It runs doneBefore, then doCreate in create mode, clears
 * the network's edited flag, switches the config to edit mode, posts an edited event and closes
 * the dialog.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.common.FWNChangeNetworkConfigModeEvent
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.enums.NetworkConfigMode

import org.greenrobot.eventbus.EventBus

internal class SaveAndCloseAction(
    private val doneBefore: () -> Unit,
    private val dialog: TriplePlayDialog,
    private val doCreate: () -> Unit
) : () -> Unit {
    override fun invoke() {

        doneBefore()
        // In any other mode doCreate is skipped and the network is not created here.
        if (dialog.mode == NetworkConfigMode.create) {
            doCreate()
        }
        dialog.network.edited = false
        EventBus.getDefault()
            .post(
                FWNChangeNetworkConfigModeEvent(
                    dialog.fwBox.gid,
                    NetworkConfigMode.edit
                )
            )

        EventBus.getDefault().post(FWNetworkConfigEditedEvent())

        dialog.dismiss()
    }
}
