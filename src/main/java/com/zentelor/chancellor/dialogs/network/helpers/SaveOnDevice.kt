/*
 * Shows a waiting indicator for applying the configuration, then saves it to the box over
 * Bluetooth and returns the save's result.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

internal suspend fun saveOnDevice(
    device: FWBTDevice,
    box: FWBox,
    networkConfig: FWNetworkConfig,
    ts: Long
): FWResult? {
    // The indicator starts before the save so it is up for the whole call. ts is passed straight
    // through to saveAsync.
    DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_bluetooth_applying))
    return NetworkConfigBluetoothUtil.saveAsync(box, device, networkConfig, ts)
}
