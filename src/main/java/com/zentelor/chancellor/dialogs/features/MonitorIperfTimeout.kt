/*
 * Polls every 500 ms while the test runs and reports a connection failure once no update has
 * refreshed the countdown in time.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.CoroutinesUtil
import kotlinx.coroutines.delay

/**
 * Monitor iperf timeout and show error if connection failed
 */
internal suspend fun WiFiTestDialog.monitorIperfTimeout() {
    // Starting at 8 allows about 4 s before the first update.
    iperfCheckTick = 8
    while (isRunning) {
        if (iperfCheckTick <= 0) {
            testFailed = true
            CoroutinesUtil.coroutineMain {
                showConnectionError()
            }
            break
        } else {
            iperfCheckTick--
        }
        delay(500)
    }
}
