/*
 * Connect-status callback that starts enabling the VPN through the dialog's enableVPN.
 */
package com.zentelor.chancellor.dialogs.vpnclient

class SetupConnectStatusEnable(private val dialog: VPNClientProfileDialog): () -> Unit {
	override fun invoke() {
		this.dialog.enableVPN()
	}
}
