/*
 * Password scan states, each paired with a snake_case string held in value.
 */
package com.zentelor.chancellor.data

enum class PasswordScanState(val value: String) {
    START_SCANNING("start_scanning"),
    SCANNING("scanning"),
    COMPLETE("complete"),
    QUEUED("queued"),
    STOPPING("stopping"),
    STOPPED("stopped")
}
