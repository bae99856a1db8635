/*
 * Result handler that ignores the FWResult and re-renders the shortcut view on the main coroutine,
 * whatever the outcome.
 */
package com.zentelor.chancellor.view

import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.utils.CoroutinesUtil

internal class DisablePolicyResultHandler(
    private val shortcutView: DeviceControlShortcutView
) : (FWResult) -> Unit {
    override fun invoke(it: FWResult) {
        CoroutinesUtil.coroutineMain {
            shortcutView.updateView()
        }
    }
}
