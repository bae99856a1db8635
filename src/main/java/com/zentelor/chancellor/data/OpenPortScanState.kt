/*
 * Port scan states, each paired with a lowercase string held in value.
 */
package com.zentelor.chancellor.data

enum class OpenPortScanState(val value: String) {
    SCANNING("scanning"),
    IDLE("idle")
}
