/*
 * Asks the API to stop the weak-password scan for the box's group. On a valid response, it stores
 * the returned status on the event box, the manager's box for that gid and the init-fix entry, as
 * the start handler does. It always posts the result event.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWScanApi
import com.zentelor.chancellor.data.PasswordScan
import com.zentelor.chancellor.data.WeakPasswordScanResult
import com.zentelor.chancellor.managers.FWBoxManager

import org.greenrobot.eventbus.EventBus

suspend fun stopScanPassword(event: FWStopScanPasswordEvent) {
    val net = event.box.group
    // stop password scan
    val result = FWScanApi.stopWeakPasswordScanTask(net)

    if (result.isValid) {
        // parse scan status
        val json = checkNotNull(result.dataJSON)
        val passwordScanResult = WeakPasswordScanResult()
        passwordScanResult.fromJSON(json)
        event.box.weakPasswordScanResult = passwordScanResult
       event.box.updateCache()
        FWBoxManager.getInstance().getFwBox(event.box.gid)?.let {
            it.weakPasswordScanResult = passwordScanResult
            it.updateCache()
        }.also {
            FWBoxManager.getInstance().updateInitFix(event.box.gid) {
                it.weakPasswordScanResult = passwordScanResult
            }
        }
    }

    // The gid leaves stoppingSet before the result event is posted, so listeners see it cleared.
    PasswordScan.stoppingSet.remove(event.box.gid)

    EventBus.getDefault().post(
        FWStopScanPasswordResultEvent(
            event.box, result
        )
    )
}
