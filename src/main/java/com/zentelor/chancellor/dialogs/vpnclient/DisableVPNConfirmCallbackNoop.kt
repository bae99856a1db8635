/*
 * Singleton () -> Unit whose invoke does nothing; a no-op disable-confirm callback.
 */
package com.zentelor.chancellor.dialogs.vpnclient

object DisableVPNConfirmCallbackNoop: () -> Unit {
	override fun invoke() {
	}
}
