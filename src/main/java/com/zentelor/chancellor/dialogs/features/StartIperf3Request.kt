/*
 * Suspends on FWBoxApi.startIperf3Async for the dialog's fwBox group and returns its FWResult.
 */
package com.zentelor.chancellor.dialogs.features

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.model.FWResult

class StartIperf3Request(private val dialog: WiFiTestDialog) {
    suspend operator fun invoke(): FWResult {
        return FWBoxApi.startIperf3Async(dialog.fwBox.group)
    }
}
