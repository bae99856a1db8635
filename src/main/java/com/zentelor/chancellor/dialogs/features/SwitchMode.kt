/*
 * Suspend extension that hands both modes, in the same order, to switchModeAsync.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.MonitorModeWrap

private suspend fun MonitorModeOptionsDialog.switchMode(
    previousMode: MonitorModeWrap,
    monitorModeWrap: MonitorModeWrap
) {
    switchModeAsync(previousMode, monitorModeWrap)
}
