/*
 * Calls the supplied suspending function with the given device and returns its result unchanged.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWResult

/**
 * Invokes the given BLE api
 */
internal suspend fun invokeBluetoothApi(
    device: FWBTDevice,
    bluetoothApi: suspend (FWBTDevice) -> FWResult
): FWResult {
    return bluetoothApi(device)
}
