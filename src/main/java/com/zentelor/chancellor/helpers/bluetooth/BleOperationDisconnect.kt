/*
 * Wraps a disconnect from one device as a Bluetooth operation; run signals its own end straight
 * away, ignoring whatever the disconnect does.
 */
package com.zentelor.chancellor.helpers.bluetooth

import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.utils.bluetooth.BTDevice

data class BleOperationDisconnect(override val device: BTDevice): BleOperationType() {
    override fun run() {
        device.disconnect()

        //End operation immediately
        BlueToothManager.signalEndOfOperation()
    }

    override fun toString(): String {
        return "BleOperationDisconnect: ${device.mac}"
    }
}
