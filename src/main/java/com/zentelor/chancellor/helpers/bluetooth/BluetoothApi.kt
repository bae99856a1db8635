package com.zentelor.chancellor.helpers.bluetooth

import java.util.UUID

/**
 * Data class for holding Bluetooth API metadata, including the service UUID and characteristic UUID.
 *
 * @property name A user-friendly name for the characteristic.
 * @property serviceUUID The UUID of the service the characteristic belongs to.
 * @property charUUID The UUID of the characteristic.
 */
data class BluetoothApi(val name: String, val serviceUUID: UUID, val charUUID: UUID)
