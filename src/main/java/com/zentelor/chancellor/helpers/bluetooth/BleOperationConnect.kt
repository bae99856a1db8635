/*
 * Wraps a connection attempt to one device as a Bluetooth operation; run sends no end-of-operation
 * signal itself.
 */
package com.zentelor.chancellor.helpers.bluetooth

import com.zentelor.chancellor.utils.bluetooth.BTDevice

data class BleOperationConnect(override val device: BTDevice): BleOperationType() {
    override fun run() {
        device.connect()
    }

    override fun toString(): String {
        return "BleOperationConnect: ${device.mac}"
    }
}
