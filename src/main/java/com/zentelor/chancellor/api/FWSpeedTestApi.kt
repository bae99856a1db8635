/*
 * Lists speed test servers, runs an internet speed test and reads past results for a box group.
 * Server and result lookups go through FWBoxApi.doGetAsync. A run builds a doCmd command and sends
 * it through its own FwSender, which has a longer timeout and a receive retry limit. Empty-string
 * defaults are still sent as fields.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWResult

import org.json.JSONObject

object FWSpeedTestApi {
    suspend fun internetSpeedTestServers(group: FWGroup, wanUUID: String = ""): FWResult {
        val data = JSONObject()
        data.put("wanUUID", wanUUID)

        return FWBoxApi.doGetAsync(group, "internetSpeedtestServers", data)
    }
    suspend fun runInternetSpeedTest(
        group: FWGroup,
        wanUUID: String = "",
        vendor: String = "",
        serverId: String = "",
        ban: Set<String> = setOf(),
        noUpload: Boolean = false,
        noDownload: Boolean = false
    ): FWResult {
        val data = JSONObject()
        data.put("wanUUID", wanUUID)
        data.put("serverId", serverId)
        data.put("vendor", vendor)
        data.put("noUpload", noUpload)
        data.put("noDownload", noDownload)
        // The ban set becomes one comma-joined string under extraOpts, so {"a","b"} is sent as
        // "a,b". An empty set leaves extraOpts out of the payload.
        if (ban.isNotEmpty()) {
            val opts = JSONObject()
            opts.put("ban", ban.joinToString(","))
            data.put("extraOpts", opts)
        }
        // A new sender is created for each run, so the 120 timeout and the 10 receive retries
        // apply only to this command and not to calls made through FWBoxApi.
        val sender = FwSender(group)
        sender.setTimeout(120L)
        sender.setReceiveRetryMax(10)
        val cmd = FWBoxApi.buildDoCmdCommand("runInternetSpeedtest", data)

        return sender.sendCommandAsync(cmd)
    }
    suspend fun internetSpeedTestResults(group: FWGroup, begin: Long): FWResult {
        val data = JSONObject()
        data.put("begin", begin)

        return FWBoxApi.doGetAsync(group, "internetSpeedtestResults", data)
    }
}
