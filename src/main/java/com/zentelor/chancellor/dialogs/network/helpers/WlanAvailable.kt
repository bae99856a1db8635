package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult

/**
 * Reads the available WLANs from a Bluetooth device after asking it to prepare them with the box's
 * license key.
 */
suspend fun readWlanAvailable(device: FWBTDevice, box: FWBox): FWResult {
    val needResult = device.needWlanAvailableAsync(box.licenseKey)
    if (!needResult.isValid) {
        return FWResult.createError("cannot get data")
    }
    // A null read gives the same error as a failed preparation.
    return device.readWlanAvailableAsync()
        ?.let(::FWResult) ?: FWResult.createError("cannot get data")
}
