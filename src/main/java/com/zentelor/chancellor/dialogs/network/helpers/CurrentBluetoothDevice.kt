/*
 * Looks up the box's current Bluetooth device, first switching Bluetooth on through the box API
 * when the box is not gold.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.managers.BlueToothManager
import com.zentelor.chancellor.model.FWBox
import kotlinx.coroutines.delay

suspend fun currentBluetoothDevice(box: FWBox): FWBTDevice? {
    // Non-gold boxes wait a fixed three seconds after the toggle before the lookup, while gold
    // boxes query at once.
    if (!box.isGold) {
        FWBoxApi.toggleBluetoothAsync(true)
        delay(3000)
    }
    return BlueToothManager.getCurrentBTDeviceAsync(box)
}
