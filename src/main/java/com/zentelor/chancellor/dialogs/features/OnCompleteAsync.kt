/*
 * Refreshes the dialog's UI, then calls updateCallback only if one is set.
 */
package com.zentelor.chancellor.dialogs.features

private fun MonitorModeOptionsDialog.onCompleteAsync() {
    refreshUI()
    updateCallback?.invoke()
}
