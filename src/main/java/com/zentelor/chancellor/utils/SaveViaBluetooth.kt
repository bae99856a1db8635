/*
 * Starts the waiting indicator with the Bluetooth-applying message, then hands the save over the
 * given device to NetworkConfigUtil and returns its result unchanged.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.networkconfig.FWNetworkConfig
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.dialogs.network.helpers.NetworkConfigUtil

suspend fun saveViaBluetooth(
    box: FWBox,
    device: FWBTDevice,
    config: FWNetworkConfig,
): FWResult {
    // The indicator starts before the suspending call, so it stays visible for the whole save.
    DialogUtil.waitingForResponseStart(LocalizationUtil.getString(R.string.nm_save_bluetooth_applying))
    return NetworkConfigUtil.doSaveViaBluetoothAsync(box, device, config)
}
