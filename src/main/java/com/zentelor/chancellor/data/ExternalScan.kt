/*
 * Reads and caches external open-port scan results for a box. Boxes with the OPEN_PORTS_SCAN
 * feature read per-WAN results from their raw extScan object and from newCache keyed by gid,
 * keeping whichever has the later end time. Other boxes read a flat scan list from cache keyed by
 * public IP. scan clears a box's feature-path data and posts an event; isScanning(gid) checks the
 * stored job for that gid.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.MainApplication
import com.zentelor.chancellor.common.FWOpenPortScanEvent
import com.zentelor.chancellor.model.ExternalScanItem
import com.zentelor.chancellor.model.FWBox
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

object ExternalScan {
    /**
     * Keyed by public IP; each entry's data must hold a "scan" array.
     */
    val cache = mutableMapOf<String, CachedScanResult>()
    /**
     * Keyed by box gid; each entry's data holds a "results" object keyed by WAN uuid.
     */
    val newCache = mutableMapOf<String, CachedScanResult>()

    /**
     * Merges all WAN entries into one result: the latest start and end times in milliseconds, plus
     * the open ports with a non-zero id from every finished WAN.
     */
    private fun parseResultsJSON(results: JSONObject): CachedScanItemsResult {
        var startTms: Long = 0
        var endTms: Long = 0
        val items = mutableListOf<ExternalScanItem>()
        var state = OpenPortScanState.IDLE.value

        for (uuid in results.keys()) {
            val result = results.optJSONObject(uuid)

            if (result != null) {
                // One scanning WAN marks the whole result as scanning, and that WAN's times and
                // ports are skipped.
                if (result.optString("state") == OpenPortScanState.SCANNING.value) {
                    state = OpenPortScanState.SCANNING.value
                    continue
                }

                // Seconds are converted to milliseconds, so ts 5 becomes 5000; a missing ts gives
                // 0 and never raises the maximum.
                val ts = result.optLong("ts") * 1000
                if (ts > startTms) {
                    startTms = ts
                }

                val ets = result.optLong("ets") * 1000
                if (ets > endTms) {
                    endTms = ets
                }

                val scanResult = result.optJSONArray("result")

                if (scanResult != null) {
                    for (i in 0 until scanResult.length()) {
                        val scanResultItem = scanResult.optJSONObject(i)

                        if (scanResultItem != null) {
                            val ip = scanResultItem.optString("ip")
                            val scan = scanResultItem.optJSONArray("scan")

                            if (scan != null) {
                                for (j in 0 until scan.length()) {
                                    val item = ExternalScanItem()
                                    item.parseFromJson(scan.optJSONObject(j))
                                    item.wanUUID = uuid
                                    item.wanIP = ip

                                    // Port "0" and any state other than "open" are dropped.
                                    if (item.portId != "0" && item.state == "open") {
                                        items.add(item)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The state stays IDLE unless some WAN was scanning.
        return CachedScanItemsResult(startTms, endTms, state, items)
    }

    fun isScanning(json: JSONObject) : Boolean {
        val results = json.optJSONObject("results")

        if (results != null) {
            for (uuid in results.keys()) {
                val result = results.optJSONObject(uuid)

                // The safe call makes a missing or non-object entry count as not scanning.
                if (result?.optString("state") == OpenPortScanState.SCANNING.value) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * A cool-down is signalled only by an error object whose err is ERR_CD.
     */
    fun shouldCoolDown(json: JSONObject): Boolean {
        val errors = json.optJSONArray("errors")

        if (errors != null) {
            for (i in 0 until errors.length()) {
                val err = errors.optJSONObject(i)
                if (err != null && err.optString("err") == "ERR_CD") {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Returns the latest start time in milliseconds among scanning WANs, or 0 when none are
     * scanning.
     */
    fun getScanningStartTms(json: JSONObject): Long {
        var tms: Long = 0
        val results = json.optJSONObject("results")

        if (results != null) {
            for (uuid in results.keys()) {
                val result = results.optJSONObject(uuid)

                if (result?.optString("state") == OpenPortScanState.SCANNING.value) {
                    val ts = result.optLong("ts") * 1000

                    if (ts > tms) {
                        tms = ts
                    }
                }
            }
        }

        return tms
    }

    fun getCache(box: FWBox): CachedScanItemsResult? {
        var cachedScanResult: CachedScanItemsResult? = null

        if (box.hasFeature("OPEN_PORTS_SCAN")) {
            val extScan = box.raw?.optJSONObject("extScan")

            if (extScan != null) {
                cachedScanResult = parseResultsJSON(extScan)
            }

            val newCachedResult = newCache[box.gid]?.data?.optJSONObject("results")
            if (newCachedResult != null) {
                val newResult = parseResultsJSON(newCachedResult)

                // On equal end times the new result wins; for example, both at 0 returns
                // newResult.
                if (cachedScanResult == null || newResult.endTms >= cachedScanResult.endTms) {
                    return newResult
                }
            }

            // Null when the box has neither extScan nor a newCache entry.
            return cachedScanResult
        }

        val publicIP = box.mPublicIP

        // Without a public IP there is no cache key, so no result.
        if (publicIP.isEmpty()) return null

        val item = cache[publicIP]

        if (item != null) {
            // getJSONArray throws JSONException if the entry has no "scan" array.
            val scan = item.data.getJSONArray("scan")
            val items =  mutableListOf<ExternalScanItem>()

            for (i in 0 until scan.length()) {
                val externalScanItem = ExternalScanItem()
                externalScanItem.parseFromJson(scan.optJSONObject(i))
                externalScanItem.wanIP = publicIP

                if (externalScanItem.portId != "0" && externalScanItem.state == "open") {
                    items.add(externalScanItem)
                }
            }

            // This path always reports IDLE and reuses the times stored with the cache entry.
            return CachedScanItemsResult(item.startTms, item.endTms, OpenPortScanState.IDLE.value, items)
        }

        return null
    }

    fun scan(box: FWBox) {
        // With both sources cleared, getCache returns null for a feature box until fresh results
        // arrive; the IP-keyed cache is left untouched.
        box.raw?.remove("extScan")
        newCache.remove(box.gid)

        EventBus.getDefault().post(FWOpenPortScanEvent(box))
    }

    fun isScanning(gid: String): Boolean {
        // A missing job gives null, so a gid with no job, or a finished job, reports false.
        val job = MainApplication.appContext.store.openPortsScanJobs[gid] as Job?

        return job?.isActive ?: false
    }
}
