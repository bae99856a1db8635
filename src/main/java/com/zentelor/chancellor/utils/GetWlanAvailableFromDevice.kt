/*
 * Asks the Bluetooth device for available WLAN networks with the box license key and reads the
 * JSON reply only when that request's result is valid; otherwise it returns an error.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice

private suspend fun FWBTDevice.getWlanAvailableFromDevice(box: FWBox): FWResult {
    val result = needWlanAvailableAsync(box.licenseKey)
    return if (result.isValid) {
        val json = readWlanAvailableAsync()
        json?.let {
            FWResult(json, null)
        } ?: FWResult.createError("cannot get data")
    } else {
        FWResult.createError("cannot get data")
    }
}
