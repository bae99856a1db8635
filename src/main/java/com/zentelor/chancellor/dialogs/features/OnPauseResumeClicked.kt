package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.orhanobut.logger.Logger

/**
 * Handle pause/resume button click
 */
internal fun WiFiTestDialog.onPauseResumeClicked() {
    val oldRunning = isRunning
    Logger.d("Pause/Resume: $testType, oldRunning: $oldRunning")

    // Toggle running state
    isRunning = !isRunning
    // Cleared in both directions; the update handler sets it again on the next valid reading.
    getFirstValue = false

    // Send feedback and manage test state
    if (isRunning) {
        // Starting test
        enable(false)
        run()
    } else {
        // Pausing test - send feedback and stop
        sendFeedback(testType)
        // Feedback is sent before pause() stops the test.
        pause()
    }

    // Update pause status
    updatePauseStatus()
}
