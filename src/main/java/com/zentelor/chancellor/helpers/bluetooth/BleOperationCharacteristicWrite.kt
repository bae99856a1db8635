/*
 * Wraps a string write to one characteristic of a device as a queued Bluetooth operation.
 */
package com.zentelor.chancellor.helpers.bluetooth

import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.utils.bluetooth.BTDevice

data class BleOperationCharacteristicWrite(override val device: BTDevice,
                                           val api: BluetoothApi,
                                           val value: String): BleOperationType() {
    override fun run() {
        // When the write cannot be started, the end of the operation is signalled at once rather
        // than left pending.
        if(!device.writeCharacteristic(api, value)) {
            BlueToothManager.signalEndOfOperation()
        }
    }

    override fun toString(): String {
        return "BleOperationCharacteristicWrite: ${device.mac}, ${api.charUUID}"
    }
}
