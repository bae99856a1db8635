package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.enums.FWPolicyStatusType2
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.model.FWHosts
import com.zentelor.chancellor.model.IFWPolicyHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object RuleQuickControlUtil {

    fun showVpnClientOverlaySetupRequiredConfirmDialog(context: Context, policyHolder: IFWPolicyHolder, status: FWPolicyStatusType2, callback: () -> Unit) {
        // Runs on the main thread so the dialog can be built and shown. This call returns before
        // the dialog appears.
        CoroutineScope(Dispatchers.Main).launch {
            // Throws if no box is current.
            val box = FWBoxManager.getInstance().currentBox!!
            val confirm: ConfirmDialogVertical
            // Hosts on a box with multiple network interfaces get a message naming their own
            // network. Here policyHolder must be an FWHosts.FWHost or the cast throws, and a host
            // with no network passes a null name.
            if (box.hasFeature("multiple_network_interfaces")) {
                // box has multiple network support
                confirm = ConfirmDialogVertical(context,
                    LocalizationUtil.getString(R.string.device_control_vpnClient_notavaible_title),
                    LocalizationUtil.getStringMustache(R.string.device_control_vpnClient_notavaible_message2,
                        "wan", (policyHolder as FWHosts.FWHost).getNetwork(box)?.name),
                    LocalizationUtil.getString(R.string.device_control_vpnClient_notavaible_hint),
                    LocalizationUtil.getString(R.string.cancel),
                    createVpnNotAvailableAction(box, context)
                )
                // The turn-off row appears only for STATUS_SETUP_REQUIRED. It dismisses the dialog
                // before running callback.
                if (status == FWPolicyStatusType2.STATUS_SETUP_REQUIRED) {
                    confirm.addRow(LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_turn_off)) {
                        confirm.dismiss()
                        callback()
                    }
                }
            } else {
                confirm = ConfirmDialogVertical(context,
                    LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_title),
                    LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_message2),
                    LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_guide),
                    LocalizationUtil.getString(R.string.cancel)) {
                    // The primary action opens the box's VPN join-network dialog.
                    box.showVPNJoinNetworkDialog(context)
                }
                if (status == FWPolicyStatusType2.STATUS_SETUP_REQUIRED) {
                    confirm.addRow(LocalizationUtil.getString(R.string.device_control_vpnClient_action_required_turn_off)) {
                        confirm.dismiss()
                        callback()
                    }
                }
            }
            confirm.show()
        }
    }
}
