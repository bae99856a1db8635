/*
 * Finishes the dialog's Done step: runs doneBefore, creates the network in create mode, and
 * adjusts the shared config for the box's monitor mode. When the mode supports saving directly, it
 * builds commands for the dialog's WAN network and checks, saves and deploys the config, passing
 * the result to DoneSaveCallback. Otherwise it only clears the edited flag, posts an edited event
 * and closes the dialog.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigWanUtil
import com.zentelor.chancellor.enums.NetworkConfigMode

import org.greenrobot.eventbus.EventBus

internal class SaveDoneAction(
    private val doneBefore: () -> Unit,
    private val dialog: TriplePlayDialog,
    private val doCreate: () -> Unit
) : () -> Unit {
    override fun invoke() {
        doneBefore()
        if (dialog.mode == NetworkConfigMode.create) {
            doCreate()
        }
        FWNetworkConfig.currentConfig.fixByMonitorMode(
            dialog.fwBox.monitorMode,
            FWNetworkConfig.currentConfig.bridgeMode
        )
        // save directly when the mode supports it
        if (dialog.mode.supportSaveDirectly()) {
            // The cast throws if the dialog's network is not an FWWanNetwork.
            val commands = NetworkConfigWanUtil.buildCommands(
                dialog.fwBox, FWNetworkConfig.currentConfig,
                dialog.network as FWWanNetwork
            ).toMutableList()
            NetworkConfigUtil.checkAndSaveNetworkConfig(
                dialog.mContext, dialog.fwBox, FWNetworkConfig.currentConfig, commands
            ) { r -> DoneSaveCallback(dialog)(r) }
        } else {
            dialog.network.edited = false
            EventBus.getDefault().post(FWNetworkConfigEditedEvent())
            dialog.dismiss()
        }
    }
}
