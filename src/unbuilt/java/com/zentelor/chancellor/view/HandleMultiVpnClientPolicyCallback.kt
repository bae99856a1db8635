/*
 * Refreshes the view, then invokes its callback if one is set; a null callback is skipped.
 */
package com.zentelor.chancellor.view

class HandleMultiVpnClientPolicyCallback(private val view: DeviceControlShortcutView) : () -> Unit {
    override fun invoke() {
        view.updateView()
        view.callback?.let {
            it()
        }
    }
}
