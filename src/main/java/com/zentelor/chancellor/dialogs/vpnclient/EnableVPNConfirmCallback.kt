/*
 * Handles the result of enabling a profile. Success refreshes the dialog and marks the policy
 * changed; failure rolls the connected switch back and shows the error for this box and profile.
 */
package com.zentelor.chancellor.dialogs.vpnclient

import com.zentelor.chancellor.helpers.VPNClientUtil
import com.zentelor.chancellor.model.FWResult

class EnableVPNConfirmCallback(private val dialog: VPNClientProfileDialog): (FWResult) -> Unit {
	override fun invoke(result: FWResult) {
		if (result.isValid) {
			this.dialog.updateView()
			this.dialog.policyChanged = true
		} else {
			this.dialog.binding.connected.rollbackSwitch()
			if (!result.isValid) {
				VPNClientUtil.showError(this.dialog.mContext, this.dialog.fwBox, result, this.dialog.profile)
			}
		}
	}
}
