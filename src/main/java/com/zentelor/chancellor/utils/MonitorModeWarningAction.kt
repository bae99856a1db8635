/*
 * Action that opens MonitorModeDialog, passing a MonitorModeDismissCallback that wraps
 * updateWarningBar for the dialog to call.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import com.zentelor.chancellor.dialogs.features.MonitorModeDialog

internal class MonitorModeWarningAction(
    private val context: Context,
    private val updateWarningBar: () -> Unit
) : () -> Unit {
    override fun invoke() {
        MonitorModeDialog(context, MonitorModeDismissCallback(updateWarningBar)).showFromRight()
    }
}
