package com.zentelor.chancellor.helpers.bluetooth

/**
 * Enumeration for the result of a Bluetooth action.
 */
enum class BluetoothActionResult {
    /**
     * Operation completed successfully.
     */
    Success,

    /**
     * Operation failed to complete.
     */
    Fail,

    /**
     * Kept separate from Fail, though neither counts as valid in BluetoothResult.
     */
    Timeout,
}
