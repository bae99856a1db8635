/*
 * Callback that only refreshes the given shortcut view when invoked.
 */
package com.zentelor.chancellor.view

internal class DeleteRuleUpdateCallback(private val shortcutView: DeviceControlShortcutView) : () -> Unit {
    override fun invoke() {
        shortcutView.updateView()
    }
}
