/*
 * Callback that only refreshes the given DeviceControlShortcutView when invoked.
 */
package com.zentelor.chancellor.view

class ExtendRuleUpdateView(private val view: DeviceControlShortcutView) :
    () -> Unit {
    override fun invoke() {
        view.updateView()
    }
}
