package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.CoroutinesUtil

/**
 * Apply actual test type change
 */
internal suspend fun WiFiTestDialog.applyTestTypeChange(oldTestType: TestType) {
    // Save to SP
    CoroutinesUtil.withContextIO {
        saveSelectedTestType()
    }

    // Send feedback for the old test type if it was running
    if (isRunning) {
        // Must run before isRunning is cleared below, otherwise no feedback is sent.
        sendFeedback(oldTestType)
    }

    // Reset test state
    getFirstValue = false
    // Cleared before pause() so update callbacks and the timeout loop stop treating the old test
    // as live.
    isRunning = false

    // Stop current test
    pause()

    // Reset the UI
    resetUI()

    // Start new test
    isRunning = true
    enable(false)
    run()
    updatePauseStatus()
}
