/*
 * Wraps turning on notifications for one characteristic as a Bluetooth operation.
 */
package com.zentelor.chancellor.helpers.bluetooth

import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.utils.bluetooth.BTDevice

data class BleOperationEnableNotifications(override val device: BTDevice, val api: BluetoothApi) :
    BleOperationType() {
    override fun run() {
        // If enabling cannot be started, the end of the operation is signalled immediately.
        if(!device.enableNotification(api)) {
            BlueToothManager.signalEndOfOperation()
        }
    }

    override fun toString(): String {
        return "BleOperationEnableNotifications: ${device.mac}, ${api.charUUID}"
    }
}
