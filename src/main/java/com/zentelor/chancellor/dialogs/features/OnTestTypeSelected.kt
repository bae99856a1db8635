package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.orhanobut.logger.Logger

/**
 * Handle test type selection changes
 */
internal fun WiFiTestDialog.onTestTypeSelected(index: Int) {
    val oldTestType = testType
    // index must be a valid TestType position, otherwise this throws.
    testType = TestType.values()[index]
    // Captured before any change so the same-type branch can tell a paused test from a running
    // one.
    val oldRunning = isRunning

    Logger.d("Switch: $oldTestType -> $testType, oldRunning: $oldRunning")

    // If test type changed, stop current test and apply new configuration
    if (oldTestType != testType) {
        // Launched, not awaited: this handler returns before the switch completes.
        CoroutinesUtil.coroutineMain {
            applyTestTypeChange(oldTestType)
        }
    } else {
        // Same test type, start it again if it was paused
        if (!oldRunning) {
            getFirstValue = false
            isRunning = true
            enable(false)
            run()
        }
        CoroutinesUtil.coroutineMain {
            resumeSameTestType()
        }
    }
}
