package com.zentelor.chancellor.helpers.bluetooth

import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.utils.bluetooth.BTDevice

/**
 * Simple data class for characteristics that will be read
 *
 * @property api The identifier for the read operation.
 */
data class BleOperationCharacteristicRead(override val device: BTDevice, val api: BluetoothApi): BleOperationType() {
    /**
     * If the read cannot be started, the operation is ended here; otherwise it stays open.
     */
    override fun run() {
        if(!device.readCharacteristic(api)) {
            BlueToothManager.signalEndOfOperation()
        }
    }

    override fun toString(): String {
        return "BleOperationCharacteristicRead: ${device.mac}, ${api.charUUID}"
    }
}
