/*
 * Gets WAN connectivity over Bluetooth. Without forceDetail it starts monitoring, polls, then
 * stops monitoring. With forceDetail it makes a single request and read. Either reply is wrapped
 * so that it has a "data" key.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice

import kotlinx.coroutines.delay

import kotlin.jvm.internal.Ref

import org.json.JSONObject

private suspend fun FWBTDevice.getWanConnectivityFromDevice(forceDetail: Boolean,
                                                            box: FWBox,
                                                            shouldUnMonitor: Ref.BooleanRef): FWResult {
    val json: JSONObject? = if (forceDetail.not()) {
        // Set before monitoring starts so the caller can see that monitoring still needs stopping
        // if polling never finishes.
        shouldUnMonitor.element = true
        monitorWanConnectivityAsync()
        var tryCount = 0
        var readCount = 0
        var result: JSONObject?
        // Poll once a second until the link reports up or about 30 tries have passed
        while (true) {
            tryCount++
            result = getWanConnectivityResult()
            if (result != null) {
                readCount++
            }
            // The loop breaks at tryCount 31 at the latest, so there are at most 31 reads and 30
            // one-second delays.
            if ((result != null && result.optInt("l") == 1) || tryCount > 30) {
                break
            }
            delay(1000)
        }
        unMonitorWanConnectivityAsync()
        shouldUnMonitor.element = false
        result
    } else {
        needWanConnectivity(box.licenseKey)
        readWanConnectivity()
    }

    return json?.let {
        // For example, {"l":1} becomes {"data":{"l":1}}, while a reply that already has "data"
        // passes unchanged.
        if (it.has("data")) {
            FWResult(json, null)
        } else {
            FWResult(JSONObject().apply {
                put("data", it)
            }, null)
        }
    } ?: FWResult.createError("cannot get data")
}
