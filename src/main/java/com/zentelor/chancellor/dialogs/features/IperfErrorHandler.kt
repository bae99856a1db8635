/*
 * Logs an iperf error and clears getFirstValue, which IperfUpdateHandler sets again on the next
 * finite reading.
 */
package com.zentelor.chancellor.dialogs.features

import com.orhanobut.logger.Logger

/**
 * Error callback for iperf test
 */
internal class IperfErrorHandler(private val dialog: WiFiTestDialog) : (Exception) -> Unit {
    override fun invoke(e: java.lang.Exception) {
        Logger.e(e.toString())
        dialog.getFirstValue = false
    }
}
