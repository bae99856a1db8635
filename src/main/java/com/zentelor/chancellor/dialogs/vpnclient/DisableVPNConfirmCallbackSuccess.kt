/*
 * Runs after a VPN profile is disconnected: it refreshes the dialog's connect status, shows a
 * localized success message naming the profile, and then marks the policy as changed.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

class DisableVPNConfirmCallbackSuccess(private val dialog: VPNClientProfileDialog): () -> Unit {
	override fun invoke() {
		this.dialog.setupConnectStatus()
		DialogUtil.showMessage(
			LocalizationUtil.getStringMustache(R.string.main_vpnClient_disconnect_success, "profileName", this.dialog.profile.name)
		)
		this.dialog.policyChanged = true
	}
}
