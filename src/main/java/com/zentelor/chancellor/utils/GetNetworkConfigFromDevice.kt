/*
 * Asks the Bluetooth device for its network configuration using the box license key, then reads
 * the JSON reply only when that request's result is valid.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.orhanobut.logger.Logger

private suspend fun FWBTDevice.getNetworkConfigFromDevice(box: FWBox): FWResult {
    val result = needNetworkConfig(box.licenseKey)
    return if (result.isValid) {
        Logger.e("readNetworkConfig")
        val json = readNetworkConfig()
        // A null read gives the same error as an invalid request.
        json?.let {
            FWResult(json, null)
        } ?: FWResult.createError("cannot get data")
    } else {
        FWResult.createError("cannot get data")
    }
}
