/*
 * Singleton connect-status callback whose invoke does nothing at all.
 */
package com.zentelor.chancellor.dialogs.vpnclient

object SetupConnectStatusNoop: () -> Unit {
	override fun invoke() {

	}
}
