package com.zentelor.chancellor.helpers.bluetooth

import com.zentelor.chancellor.utils.bluetooth.BTDevice

/**
 * Defines a `Bluetooth operation` that will be sent to the device.
 */
sealed class BleOperationType {
    /**
     * Run a Bluetooth operation.
     */
    abstract fun run()

    /**
     * The Bluetooth Device to run the operation against.
     */
    abstract val device: BTDevice
}
