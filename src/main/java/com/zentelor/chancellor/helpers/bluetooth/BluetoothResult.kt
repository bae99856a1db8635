package com.zentelor.chancellor.helpers.bluetooth

import java.util.UUID

/**
 * The result of a Bluetooth operation.
 */
data class BluetoothResult(
    val uuid: UUID?,
    val value: Any?,
    val status: BluetoothActionResult) {
    /**
     * Only Success is valid, so Fail and Timeout both give false.
     */
    val isValid: Boolean
        get() = status == BluetoothActionResult.Success
}
