/*
 * Deletes the dialog's VPN client profile, sometimes after a warning. The work runs on an IO
 * coroutine behind a waiting indicator: stop the client, detach the profile from the box policy,
 * then delete it. Only a successful delete removes related rules, closes the dialog, drops the
 * profile from the box's cached list and calls the update callback.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.api.FWVPNClientApi
import com.zentelor.chancellor.dialogs.ConfirmDialogVertical
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import kotlinx.coroutines.delay

class InitDeleteButtonCheck(private val dialog: VPNClientProfileDialog, private val connected: Boolean): () -> Unit {
	override fun invoke() {
		val delegate = {
			DialogUtil.waitingForResponseStart()

			CoroutinesUtil.coroutineIO {
				FWVPNClientApi.stopVPNClientAsync(dialog.fwBox, dialog.profile)

				val policy = dialog.fwBox.mPolicy
				// Multi-client boxes: remove every entry with this profileId and commit the
				// vpnClient key.
				if (dialog.fwBox.hasFeature("MULTIPLE_VPN_CLIENT")) {
					policy.vpnClient.multiClients.removeAll {
						it.profileId == dialog.profile.profileId
					}
					FWBoxApi.commitBoxPolicyWithKeyAsync(dialog.fwBox, "vpnClient")
				} else {
					// Single-client boxes change the policy only if this profile is the active
					// one, and its reference is cleared only after the disable commit succeeds.
					if (dialog.profile.id == policy.vpnClient.profile?.id) {
						policy.vpnClient.state = false
						val result = FWBoxApi.commitBoxPolicyWithKeyAsync(dialog.fwBox, "vpnClient")
						if (result.isValid) {
							// Wait 5 seconds after disabling before clearing the profile
							delay(5000)

							policy.vpnClient.profile = null
							FWBoxApi.commitBoxPolicyWithKeyAsync(dialog.fwBox, "vpnClient")
						}
					}
				}

				val result = FWVPNClientApi.deleteVPNClientProfileAsync(dialog.fwBox.group, dialog.profile.type, dialog.profile.id)
				if (!result.isValid) {
					// On failure the dialog stays open, and the indicator stops before the error
					// is shown.
					DialogUtil.waitingForResponseDone()
					DialogUtil.showErrorMessage(result)
				} else {
					dialog.deleteRelatedRules(dialog.profile)

					DialogUtil.waitingForResponseDone()
					dialog.dismiss()
					dialog.fwBox.vpnClientProfiles.removeAll {
						it.id == dialog.profile.id
					}
					dialog.fwBox.updateCache()

					dialog.updateCallback()
				}
			}
		}

		// Connected profiles on route_vpn_profile boxes run the delete only from the confirm
		// action.
		if (dialog.fwBox.hasFeature("route_vpn_profile") && this.connected) {
			val confirmDialog = ConfirmDialogVertical(
				dialog.mContext,
				LocalizationUtil.getString(R.string.warning),
				LocalizationUtil.getString(R.string.vpnClient_disable_message),
				LocalizationUtil.getString(R.string.confirm),
				LocalizationUtil.getString(R.string.cancel),
				{
					delegate()
				}
			)

			confirmDialog.highlightConfirmButton()
			confirmDialog.show()
		} else {
			delegate()
		}
	}
}
