/*
 * Handles each iperf update while the test runs: refreshes the countdown used by
 * monitorIperfTimeout, parses a rate from the text and stores finite values on the dialog.
 */
package com.zentelor.chancellor.dialogs.features

import com.orhanobut.logger.Logger

/**
 * Update callback for iperf test results
 */
internal class IperfUpdateHandler(private val dialog: WiFiTestDialog) : (String?) -> Unit {
    override fun invoke(s: String?) {
        if (dialog.isRunning) {
            if (dialog.testType == TestType.DOWNLOAD) {
                // 6 ticks of 500 ms in monitorIperfTimeout give about 3 s until the next update is
                // needed.
                dialog.iperfCheckTick = 6
            } else if (dialog.testType == TestType.UPLOAD) {
                dialog.iperfCheckTick = 6
            }
            Logger.d("${dialog.testType} update: $s")

            val d = dialog.extractDownloadFromString(s ?: "")
            // NaN or infinite readings are ignored, leaving currentValue unchanged.
            if (!d.isInfinite() && !d.isNaN()) {
                dialog.currentValue = d
                if (dialog.testType == TestType.DOWNLOAD) {
                    dialog.enable(true)
                    dialog.getFirstValue = true
                } else if (dialog.testType == TestType.UPLOAD) {
                    dialog.enable(true)
                    dialog.getFirstValue = true
                }
            }
        }
    }
}
