/*
 * Wraps a box group's scan commands: it starts an external scan and reads its results, and it
 * schedules, stops and lists weak password scan tasks. Each call builds a JSONObject payload and
 * hands it to FWBoxApi.doCmdAsync or FWBoxApi.doGetAsync, which return the FWResult.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult

import org.json.JSONObject

object FWScanApi {
    suspend fun startExternalScanAsync(group: FWGroup): FWResult {
        val data = JSONObject()
        data.put("target", "0.0.0.0")

        return FWBoxApi.doCmdAsync(group, "startExternalScan", data, 13)
    }

    suspend fun getExternalScanResultsAsync(group: FWGroup): FWResult {
        val data = JSONObject()
        return FWBoxApi.doGetAsync(group, "externalScanResults", data)
    }

    suspend fun scheduleWeakPasswordScanTask(group: FWGroup): FWResult {
        val data = JSONObject()
        data.put("type", "host")
        data.put("target", "0.0.0.0")

        return FWBoxApi.doCmdAsync(group, "scheduleWeakPasswordScanTask", data, 13)
    }

    suspend fun stopWeakPasswordScanTask(group: FWGroup): FWResult {
        val data = JSONObject()
        data.put("type", "host")
        data.put("target", "0.0.0.0")

        // Unlike the schedule call, the stop call passes no trailing numeric argument to
        // doCmdAsync, although its payload is the same.
        return FWBoxApi.doCmdAsync(group, "stopWeakPasswordScanTask", data)
    }

    suspend fun weakPasswordScanTasks(group: FWGroup): FWResult {
        return FWBoxApi.doGetAsync(group, "weakPasswordScanTasks")
    }
}
