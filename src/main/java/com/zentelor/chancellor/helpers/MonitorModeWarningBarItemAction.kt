/*
 * A no-argument action that opens the monitor mode dialog from the right, handing it a callback
 * that refreshes the warning bar.
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import com.zentelor.chancellor.dialogs.features.MonitorModeDialog

internal class MonitorModeWarningBarItemAction(
    private val context: Context,
    private val updateWarningBar: () -> Unit
) : () -> Unit {
    override fun invoke() {
        MonitorModeDialog(context) { updateWarningBar() }.showFromRight()
    }
}
