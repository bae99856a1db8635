/*
 * Works as a no-argument callback: when invoked, it opens the waiting indicator and launches
 * ToggleConfirmIoTask through CoroutinesUtil.coroutineIO with the same arguments.
 */
package com.zentelor.chancellor.view

import android.view.View

import com.zentelor.chancellor.utils.CoroutinesUtil
import com.zentelor.chancellor.utils.DialogUtil

class ToggleConfirmCallback(
    private val shortcutView: DeviceControlShortcutView,
    private val category: String,
    private val enable: Boolean,
    private val view: View,
    private val categoryResourceName: String
) : () -> Unit {
    override fun invoke() {
        // The indicator opened here is closed by ToggleConfirmIoTask once the request returns.
        DialogUtil.waitingForResponseStart()
        CoroutinesUtil.coroutineIO(
            ToggleConfirmIoTask(
                shortcutView,
                category,
                enable,
                view,
                categoryResourceName
            )
        )
    }
}
