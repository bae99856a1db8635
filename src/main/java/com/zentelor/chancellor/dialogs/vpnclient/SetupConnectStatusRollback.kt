/*
 * Connect-status callback that reverts the dialog's connected switch through rollbackSwitch.
 */
package com.zentelor.chancellor.dialogs.vpnclient

class SetupConnectStatusRollback(private val dialog: VPNClientProfileDialog): () -> Unit {
	override fun invoke() {
		this.dialog.binding.connected.rollbackSwitch()
	}
}
