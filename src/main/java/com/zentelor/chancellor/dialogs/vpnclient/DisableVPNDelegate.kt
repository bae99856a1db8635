/*
 * Wraps a () -> Unit; invoking the delegate just invokes the wrapped callback.
 */
package com.zentelor.chancellor.dialogs.vpnclient

class DisableVPNDelegate(private val confirmCallback: () -> Unit): () -> Unit {
	override fun invoke() {
		this.confirmCallback()
	}
}
