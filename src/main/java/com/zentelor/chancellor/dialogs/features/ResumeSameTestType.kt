package com.zentelor.chancellor.dialogs.features

/**
 * Refresh the pause status after the same test type was selected again
 */
internal fun WiFiTestDialog.resumeSameTestType() {
    // Called even when the test kept running, so the pause control always matches isRunning.
    updatePauseStatus()
}
