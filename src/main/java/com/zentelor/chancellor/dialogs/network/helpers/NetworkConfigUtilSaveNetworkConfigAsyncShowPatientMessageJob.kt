package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.helpers.DialogUtil

import kotlinx.coroutines.delay

/**
 * The delay is cancellable, so the hint never shows if cancelled first.
 */
private suspend fun NetworkConfigUtil.showPatientMessageJob() {
    // Show a patience hint once applying has taken 30 seconds
    delay(30000L)
    DialogUtil.waitingForResponseStart("It will take a while to apply changes, please be patient.")
}
