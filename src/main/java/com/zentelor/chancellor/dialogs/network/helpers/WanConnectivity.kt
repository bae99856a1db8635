/*
 * Gathers WAN connectivity either over Bluetooth or as one batched command to the box group. In
 * live mode the Bluetooth path starts monitoring, polls, then stops monitoring, and the shared
 * flag tells the caller whether monitoring still needs undoing. A detailed read with the license
 * key follows when detail is forced or the mode is not live.
 */
package com.zentelor.chancellor.dialogs.network.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.bluetooth.FWBTDevice
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.FWService
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import org.json.JSONObject

suspend fun wanConnectivity(
    bluetoothDevice: FWBTDevice,
    live: Boolean,
    shouldUnMonitor: Ref.BooleanRef,
    forceDetail: Boolean,
    box: FWBox
): FWResult {
    var wanResult: JSONObject? = null

    if (live) {
        // Set before monitoring starts so a caller whose coroutine is cancelled mid-poll knows to
        // unmonitor; it is cleared only after unmonitoring.
        shouldUnMonitor.element = true
        var tryCount = 0
        var resultCount = 0

        bluetoothDevice.monitorWanConnectivityAsync()
        // poll once a second until the link is reported up or the attempts run out
        while (true) {
            tryCount++
            wanResult = bluetoothDevice.getWanConnectivityResult()
            if (wanResult != null) {
                resultCount++
            }
            // tryCount reaches 31 on the last pass, so at most 31 reads with 30 one-second waits
            // between them.
            if (wanResult?.optInt("l") == 1 || tryCount > 30) {
                break
            }
            delay(1000)
        }
        bluetoothDevice.unMonitorWanConnectivityAsync()
        shouldUnMonitor.element = false
    }
    // A detailed read overwrites any live result.
    if (forceDetail || !live) {
        bluetoothDevice.needWanConnectivity(box.licenseKey)
        wanResult = bluetoothDevice.readWanConnectivity()
    }
    return wanResult?.let {
        // Results lacking a data key are wrapped under data.
        if (it.has("data")) {
            FWResult(it)
        } else {
            FWResult(JSONObject().apply { put("data", it) })
        }

    } ?: FWResult.createError("cannot get data")
}

/* wan connectivity command helpers */
suspend fun wanConnectivityCommands(
    live: Boolean,
    forceDetail: Boolean,
    box: FWBox,
    channels: Set<FWService.Channel>?
): FWResult {
    // Live adds a monitoring command and detail or non-live adds the interfaces command, so both
    // may be sent together.
    val commands = buildList {
        if (live) {
            add(FWBoxApi.buildWanConnectivityCommand(true))
        }
        if (forceDetail || !live) {
            add(FWBoxApi.buildWanInterfacesCommand())
        }
    }
    return FWBoxApi.batchCmdAsync(box.group, commands)
}
