/*
 * Deletes the dialog's network from the shared current config, then finishes according to the
 * dialog mode. In edit mode it restores backed-up bond/LAG entries, posts an edited event and
 * closes. In singleEdit mode it either offers to keep editing when no WAN is left, or builds
 * commands for the removed WAN, checks and saves the config, and passes the result to
 * DeleteNetworkSaveCallback.
 */
package com.zentelor.chancellor.dialogs.network

import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWNetworkConfigEditedEvent
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.data.networkconfig.FWWanNetwork
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigWanUtil
import com.zentelor.chancellor.enums.NetworkConfigMode
import com.zentelor.chancellor.helpers.LocalizationUtil

import org.greenrobot.eventbus.EventBus

internal class DeleteNetworkAction(private val dialog: TriplePlayDialog) : () -> Unit {
    override fun invoke() {

        // 0 prepare config
        val currentConfig = FWNetworkConfig.currentConfig

        // 1 remove current network and set all wan interfaces editing
        for (network

        in currentConfig.wanInterfaces) {
            network.configChanged = true
        }
        // The WAN flags are set before removal, so the removed network is flagged too if it was a
        // WAN interface.
        currentConfig.removeNetwork(dialog.network as FWNetwork)
        // Other modes stop after the removal and leave the dialog open.
        if (dialog.mode == NetworkConfigMode.edit) {

            // 2 if we are editing mode, just restore original bondLags and close it, otherwise, save network config and close it.
            if (currentConfig.backupBondLags != null) {
                // addAll adds the backup entries to whatever bondLags still holds rather than
                // replacing it.
                currentConfig.bondLags.addAll(currentConfig.backupBondLags!!)
            }
            EventBus.getDefault().post(FWNetworkConfigEditedEvent())
            dialog.dismiss()
        } else if (dialog.mode == NetworkConfigMode.singleEdit) {
            // Checked after the removal, so deleting the last WAN lands here, and Continue Editing
            // runs PostEditModeAction.
            if (!FWNetworkConfig.currentConfig.hasWan()) {
                ConfirmDialogVertical(
                    dialog.mContext,
                    "No WAN Connection",
                    "You need to continue to create at least one WAN connection.",
                    "Continue Editing",
                    LocalizationUtil.getString(R.string.cancel),
                    PostEditModeAction(dialog)
                ).show()
            } else {
                // 3 build commands for the removed network

                val commands = NetworkConfigWanUtil.buildCommands(
                    dialog.fwBox,
                    FWNetworkConfig.currentConfig, dialog.network as FWWanNetwork, true
                ).toMutableList()

                // 4 check and save and deploy
                NetworkConfigUtil.checkAndSaveNetworkConfig(
                    dialog.mContext,
                    dialog.fwBox,
                    FWNetworkConfig.currentConfig,
                    commands,
                ) { r -> DeleteNetworkSaveCallback(dialog)(r) }
            }
        }
    }
}
