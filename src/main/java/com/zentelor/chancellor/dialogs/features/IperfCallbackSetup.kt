/*
 * Builds a function that registers this dialog's handlers on an iperf result callback, so updates
 * and errors reach the dialog state.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.helpers.iperf.IPerfResultCallback

/**
 * Set up iperf test result callbacks (success, update, error)
 */
internal fun WiFiTestDialog.iPerfCallback(): (IPerfResultCallback) -> Unit {
    return IperfCallbackSetup(this)
}

private class IperfCallbackSetup(private val dialog: WiFiTestDialog) : (IPerfResultCallback) -> Unit {
    override fun invoke(callback: IPerfResultCallback) {
        // Success is ignored; only updates and errors change the dialog's state.
        callback.success(EmptySuccessCallback)
        callback.update(IperfUpdateHandler(dialog))
        callback.error(IperfErrorHandler(dialog))
    }
}
