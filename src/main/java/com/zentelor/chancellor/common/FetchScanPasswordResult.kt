package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWScanApi
import com.zentelor.chancellor.data.PasswordScan
import com.zentelor.chancellor.data.PasswordScanState
import com.zentelor.chancellor.data.WeakPasswordScanResult
import com.zentelor.chancellor.data.WeakPasswordScanResultTask
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchScanPasswordResult(event: FWFetchScanPasswordResultEvent) {
    val res = FWScanApi.weakPasswordScanTasks(event.box.group)
    // The gid leaves startScanningSet before the validity check, so it is cleared even when the
    // request fails.
    PasswordScan.startScanningSet.remove(event.box.gid)

    if (!res.isValid) return

    val passwordResult = WeakPasswordScanResult()
    passwordResult.fromJSON(res.dataJSON!!)

    event.box.weakPasswordScanResult = passwordResult
    event.box.updateCache()

    // The event's box and the manager's box may be separate objects, so both are updated and
    // re-cached.
    FWBoxManager.instance.getFwBox(event.box.gid)?.let {
        it.weakPasswordScanResult = passwordResult
        it.updateCache()
    }
    FWBoxManager.instance.updateInitFix(event.box.gid) {
        it.weakPasswordScanResult = passwordResult
    }

    EventBus.getDefault().post(
        FWScanPasswordResultEvent(
            event.box,
            res,
            true
        )
    )

    // fetch again if scanning
    val task = passwordResult.tasks["0.0.0.0"] as WeakPasswordScanResultTask?
    if (task != null && event.box.gid == FWGroupManager.instance.currentGid
        && setOf<String?>(PasswordScanState.QUEUED.value, PasswordScanState.SCANNING.value).contains(task.state)
    ) {
        delay(60 * 1000)
        fetchPasswordScanResultsJobs.remove(event.box.gid)
        EventBus.getDefault().post(FWFetchScanPasswordResultEvent(event.box))
    }
}
