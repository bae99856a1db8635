/*
 * Passes previousMode and monitorModeWrap straight to the dialog's switchModeAsync, so it must run
 * in a coroutine.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.MonitorModeWrap

private suspend fun MonitorModeOptionsDialog.confirmSwitchModeScoped(
    previousMode: MonitorModeWrap,
    monitorModeWrap: MonitorModeWrap
) {
    switchModeAsync(previousMode, monitorModeWrap)
}
