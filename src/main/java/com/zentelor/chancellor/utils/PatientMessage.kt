/*
 * Waits thirty seconds, then replaces the waiting dialog text with a patience notice.
 */
package com.zentelor.chancellor.utils

import kotlinx.coroutines.delay
import com.zentelor.chancellor.helpers.DialogUtil

suspend fun showPatientMessage() {
    delay(30000)
    DialogUtil.waitingForResponseStart("It will take a while to apply changes, please be patient.")
}
