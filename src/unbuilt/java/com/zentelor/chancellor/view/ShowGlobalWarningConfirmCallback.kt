/*
 * Confirm action that only refreshes the shortcut view when invoked.
 */
package com.zentelor.chancellor.view

class ShowGlobalWarningConfirmCallback(private val view: DeviceControlShortcutView) :
    () -> Unit {
    override fun invoke() {
        view.updateView()
    }
}
