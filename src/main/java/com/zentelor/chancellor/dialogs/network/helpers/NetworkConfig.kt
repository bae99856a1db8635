/*
 * Fetches a box's network configuration in one of two ways: over Bluetooth, by asking the device
 * to prepare it with the license key and then reading it, or as a networkConfig query sent to the
 * box group over the given channels.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import com.orhanobut.logger.Logger
import org.json.JSONObject

suspend fun readNetworkConfig(device: FWBTDevice, box: FWBox): FWResult {
    val needResult = device.needNetworkConfig(box.licenseKey)
    // A failed preparation returns at once, so no read is tried.
    if (!needResult.isValid) {
        return FWResult.createError("cannot get data")
    }
    Logger.e("readNetworkConfig")
    // A null read gives the same error as a failed preparation.
    return device.readNetworkConfig()
        ?.let(::FWResult) ?: FWResult.createError("cannot get data")
}

/* network config command helpers */
suspend fun networkConfig(
    box: FWBox,
    channels: Set<FWService.Channel>?
): FWResult {
    return FWBoxApi.doGetAsync(
        box.group, "networkConfig", JSONObject(), channels
    )
}
