/*
 * Fetches external open-port scan results for a box, caches them with the request's start and
 * finish times, and posts a result event; while a scan is running it re-posts the fetch event
 * every five seconds.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWScanApi
import com.zentelor.chancellor.data.CachedScanResult
import com.zentelor.chancellor.data.ExternalScan
import kotlinx.coroutines.delay
import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchOpenPortScanResult(event: FWFetchOpenPortScanResultEvent) {
    val startTs = System.currentTimeMillis()
    val result = FWScanApi.getExternalScanResultsAsync(event.box.group)
    // On an invalid response nothing is cached or posted, and no retry is scheduled.
    if (!result.isValid) return
    val scanResult = result.dataJSON!!
    ExternalScan.newCache[event.box.gid] = CachedScanResult(
        startTs,
        System.currentTimeMillis(),
        scanResult,
    )
    EventBus.getDefault().post(
        FWOpenPortScanResultEvent(
            event.box.gid,
            result,
            shouldCoolDown = false,
            justResult = true
        )
    )
    // fetch again if scanning
    val scanningStartTms = ExternalScan.getScanningStartTms(scanResult)
    // Polling continues only while the scan started less than ten minutes (600,000 ms) ago; a
    // start time of zero or less stops polling.
    if (scanningStartTms > 0
        && System.currentTimeMillis() - scanningStartTms < 10 * 60 * 1000
    ) {
        delay(5000)
        fetchOpenPortsScanResultsJobs.remove(event.box.gid)
        EventBus.getDefault().post(FWFetchOpenPortScanResultEvent(event.box))
    }
}
