/*
 * Wraps an MTU request as a Bluetooth operation.
 */
package com.zentelor.chancellor.helpers.bluetooth

import com.zentelor.chancellor.utils.bluetooth.BTDevice

/**
 * MTU requests on the device's GATT connection.
 */
data class BleOperationMtuRequest(override val device: BTDevice, val mtu: Int) :
    BleOperationType() {

    override fun run() {
        // With no GATT connection the request is skipped and no end signal is sent.
        device.gatt?.requestMtu(mtu)
    }
    override fun toString(): String {
        return "BleOperationMtuRequest: ${device.mac}, $mtu"
    }
}
