/*
 * Wraps turning off notifications for one characteristic as a Bluetooth operation.
 */
package com.zentelor.chancellor.helpers.bluetooth

import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.utils.bluetooth.BTDevice

data class BleOperationDisableNotifications(override val device: BTDevice, val api: BluetoothApi): BleOperationType() {
    override fun run() {
        // If disabling cannot be started, the end of the operation is signalled immediately.
        if(!device.disableNotification(api)) {
            BlueToothManager.signalEndOfOperation()
        }
    }

    override fun toString(): String {
        return "BleOperationDisableNotifications: ${device.mac}, ${api.charUUID}"
    }
}
