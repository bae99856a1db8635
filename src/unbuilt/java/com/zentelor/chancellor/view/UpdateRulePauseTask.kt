/*
 * Refreshes the shortcut view after a rule update, calls its callback if one is set, and shows a
 * success message whose resource name is built from the category's policy key.
 */
package com.zentelor.chancellor.view

import kotlinx.coroutines.CoroutineScope

class UpdateRulePauseTask(private val shortcutView: DeviceControlShortcutView, private val category: String) :
    suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        shortcutView.updateView()
        shortcutView.callback?.invoke()
        shortcutView.showMessageByResourceId(
            "device_control_" + shortcutView.getHostPolicyResourceKey(category) + "_pause_1hour_success"
        )
    }
}
