/*
 * Private suspend extension on MonitorModeOptionsDialog that forwards both modes to
 * switchModeAsync, previous mode first.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.MonitorModeWrap

private suspend fun MonitorModeOptionsDialog.confirmSwitchMode(
    previousMode: MonitorModeWrap,
    monitorModeWrap: MonitorModeWrap
) {
    switchModeAsync(previousMode, monitorModeWrap)
}
