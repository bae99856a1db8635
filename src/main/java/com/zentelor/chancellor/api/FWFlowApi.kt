/*
 * Builds commands that a firewall box answers with live statistics or pages of flow history, and
 * turns flow replies into FWFlowsResult lists. getLiveStats opens a server-sent-event stream,
 * decrypts each event with the group key and reposts it on EventBus under the caller's uuid. The
 * build methods assemble JSON payloads for GET commands, and getFlowsFromResult filters the parsed
 * flows by time and can merge neighbouring matches. buildFetchFlowsFromBeginCommand and the
 * FlowsQueryParams overload of getFlowsFromResult both choose between blocked and normal flows, so
 * a request and its reply should use the same isBlockFlows value.
 */
package com.zentelor.chancellor.api

import com.zentelor.chancellor.common.FWCheckChannelAvailabilityEvent
import com.zentelor.chancellor.common.FWLiveStatsDataEvent
import com.zentelor.chancellor.data.FWFlowsResult
import com.zentelor.chancellor.data.FlowsExclude
import com.zentelor.chancellor.data.networkconfig.FWNetwork
import com.zentelor.chancellor.delegate.ApplyItem
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.helpers.SecureUtil
import com.zentelor.chancellor.helpers.sameIntListAs
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWCommand
import com.zentelor.chancellor.model.FWFlowDetailHistory
import com.zentelor.chancellor.model.FWGroup
import com.zentelor.chancellor.model.FWPolicyWireguardPeer
import com.zentelor.chancellor.model.FWResult
import com.zentelor.chancellor.model.IDevice
import com.orhanobut.logger.Logger
import okhttp3.Response
import okhttp3.internal.sse.RealEventSource
import okhttp3.sse.EventSource
import okhttp3.sse.EventSourceListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONObject

object FWFlowApi {

    fun getLiveStats(box: FWBox, uuid: String, item: ApplyItem?, includeFlows: Boolean = false, allDevices: Boolean = false): RealEventSource {
        // Limits how many empty events in a row may trigger an availability check: it is reset to
        // 10 on every non-empty event, so after 10 consecutive empty events the later ones post
        // nothing.
        var maxPingCount = 10
        val listener = object: EventSourceListener() {
            override fun onOpen(eventSource: EventSource, response: Response) {

            }

            override fun onEvent(eventSource: EventSource, id: String?, type: String?, data: String) {
                try {
                    // Decrypts with the group's EDKey, and an empty result is handled as an empty
                    // event rather than parsed.
                    val dataStr = SecureUtil.aesDecrypt(data, box.group.EDKey)
                    if (dataStr.isEmpty()) {
                        if (maxPingCount-- > 0) {
                            EventBus.getDefault().post(FWCheckChannelAvailabilityEvent(box.gid))
                        }
                        return
                    }
                    maxPingCount = 10
                    val result = JSONObject(dataStr)

                    EventBus.getDefault().post(FWLiveStatsDataEvent(uuid, FWResult(result, null)))

                    if (LocalConfigManager.getInstance().isDeveloperModeEnabled) {
                    }
                }catch (e: Exception) {
                    // Decryption and JSON errors are only logged, and no event is posted for that
                    // message.
                    Logger.e(e.toString())
                }
            }

            override fun onClosed(eventSource: EventSource) {
                Logger.e("live stats closed: ${uuid}")
            }

            override fun onFailure(eventSource: EventSource, t: Throwable?, response: Response?) {
                Logger.e(t.toString())
            }
        }

        val builder = FWCommand.Builder()


        var data = JSONObject()
        // The payload type follows the item's class: IDevice gives host, FWNetwork gives intf, and
        // anything else, including a null item, gives system.
        data.put("type", when(item) {
            is IDevice -> "host"
            is FWNetwork -> "intf"
            else -> "system"
        })
        // A WireGuard peer is addressed by its targetKey and any other item by its key, while a
        // null item sends an empty target.
        data.put("target", if (item is FWPolicyWireguardPeer) item.targetKey else item?.key ?: "")
        val queries = JSONObject()
        if (includeFlows) {
            val flows = JSONObject()
            flows.put("audit", true)
            queries.put("flows", flows)
        }
        // The throughput and activeConn queries are always sent, and the devices sub-query is
        // added only when allDevices is set.
        val throughput = JSONObject()
        if (allDevices) {
            throughput.put("devices", JSONObject())
        }
        queries.put("throughput", throughput)
        queries.put("activeConn", JSONObject())
        data.put("queries", queries)
        val command = builder.createByType(FWCommand.Type.GET).setTarget("0.0.0.0").setStreaming(true).setData(FWCommand.Builder.buildData(data, "liveStats")).build()
        // The returned event source is the only handle to the stream, so the caller keeps it to
        // stop the updates.
        return FwSender(box.group, null, 30L).sendSSE(command.message, listener)
    }

    fun buildFetchFlowsFromBeginCommand(box: FWBox, isBlockFlows: Boolean, queryParams: FlowsQueryParams): FWCommand {
        // The page starts from the query's end bound, endMaxTs, which is passed as the ts of
        // either command.
        val begin = queryParams.endMaxTs
        return if (isBlockFlows) {
            // With needHourBound, beginMinTs becomes the blocked query's ets. Otherwise -1 is
            // passed, which buildBlockedFlowsCommand leaves out because it sends ets only when
            // positive.
            if (queryParams.needHourBound) {
                buildBlockedFlowsCommand(
                    box,
                    queryParams.flowType,
                    queryParams.target,
                    queryParams.category,
                    queryParams.exclude,
                    begin,
                    queryParams.beginMinTs
                )
            } else {
                buildBlockedFlowsCommand(
                    box,
                    queryParams.flowType,
                    queryParams.target,
                    queryParams.category,
                    queryParams.exclude,
                    begin,
                    -1L
                )
            }
        } else {
            // Normal flows get no lower bound in the command, and the time window is applied later
            // in getFlowsFromResult.
            buildMoreFlowsCommand(
                box,
                queryParams.flowType,
                queryParams.target,
                queryParams.category,
                queryParams.exclude,
                begin
            )
        }


    }

    fun buildMoreFlowsCommand(box: FWBox, flowType: String, target: String?, category: String, exclude: FlowsExclude?, ts: Long): FWCommand {
        val data = JSONObject()
        data.put("item", "flows")
        data.put("count", box.flowsCountPerPage)
        data.put("type", flowType)
        data.put("ts", ts)
        data.put("apiVer", 2)
        // audit is sent only when the box has blocking_stats. With an exclude it is the opposite
        // of exclude.blocked, so excluding blocked flows sends audit false.
        if (box.hasFeature("blocking_stats")) {
            if (exclude != null) {
                data.put("audit", !exclude.blocked)
            } else {
                data.put("audit", true)
            }

        }
        if (exclude != null) {
            data.put(
                "exclude",
                exclude.toExcludeJSON(flowType == "host" && target != "0.0.0.0")
            )
        }

        if (category.isNotEmpty()) {
            data.put("category", category)
        }
        // A null target falls back to 0.0.0.0.
        return FWCommand.Builder().createByType(FWCommand.Type.GET).setTarget(target
            ?: "0.0.0.0").setData(data.toString()).build()
    }

    fun buildFlowsInHourCommand(box: FWBox, flowType: String, target: String?, begin: Long, end: Long): FWCommand {
        // Whole hours in the range, truncated: begin 0 and end 5400 give 5400 / 3600 = 1.
        val hourBlock: Int = ((end - begin) / 3600).toInt()
        val data = JSONObject()
        data.put("item", flowType)
        data.put("end", end)
        data.put("begin", begin)
        data.put("hourblock", hourBlock)
        data.put("apiVer", 2)
        // Unlike the paged query, no exclude or category is sent here, and audit is always true
        // when the box has blocking_stats.
        if (box.hasFeature("blocking_stats")) {
            data.put("audit", true)
        }

        return FWCommand.Builder().createByType(FWCommand.Type.GET).setTarget(target?:"0.0.0.0").setData(data.toString()).build()
    }

    fun buildBlockedFlowsCommand(
        box: FWBox, flowType: String,
        target: String, category: String, exclude: FlowsExclude?, ts: Long, ets: Long
    ): FWCommand {
        val data = JSONObject()
        data.put("item", "auditLogs")
        data.put("ts", ts)

        // A zero or negative ets is left out of the payload, so the blocked query then has no
        // lower bound.
        if (ets > 0) {
            data.put("ets", ets)
        }
        data.put("block", true)
        data.put("count", box.flowsCountPerPage)
        data.put("type", flowType)
        data.put("apiVer", 2)

        if (category.isNotEmpty()) {
            data.put("category", category)
        }

        if (exclude != null) {
            data.put("exclude", exclude.toExcludeJSON(flowType == "host" && target != "0.0.0.0"))
        }
        return FWCommand.Builder().createByType(FWCommand.Type.GET).setTarget(target).setData(data.toString()).build()
    }



    fun getFlowsFromResult(
        dataJSON: JSONObject,
        isBlockFlows: Boolean,
        queryParams: FlowsQueryParams,
        merge: Boolean): FWFlowsResult {
        // Blocked replies are read from the logs array and normal ones from flows, with the same
        // time bounds.
        return if (isBlockFlows) {
            getFlowsFromResult(dataJSON, "logs", queryParams.beginMinTs, queryParams.endMaxTs, queryParams.needHourBound, merge)
        } else {
            getFlowsFromResult(dataJSON, "flows", queryParams.beginMinTs, queryParams.endMaxTs, queryParams.needHourBound, merge)

        }
    }

    /**
     * Parses the dataKey array into flow models, keeping only entries inside the time window when
     * a bound applies, and returns them with the pre-merge count and last timestamp.
     */
    fun getFlowsFromResult(dataJSON: JSONObject, dataKey: String, begin: Long, end: Long, needHourBound: Boolean, merge: Boolean): FWFlowsResult {
        var flows = mutableListOf<FWFlowDetailHistory>()


        val flowsArray: JSONArray? = dataJSON.optJSONArray(dataKey)

        if (flowsArray != null) {
            // A window longer than an hour switches the lower bound to 24 hours before now and
            // ignores begin. For example, begin 1000 and end 10000 span 9000 seconds, so the bound
            // becomes now minus 86400.
            val needFilter = end - begin > 3600
            val hourBoundBegin: Long = if (needFilter) System.currentTimeMillis() / 1000 - 24 * 3600 else begin
            for (i in 0 until flowsArray.length()) {
                val flowJSON = flowsArray.optJSONObject(i)
                val ts: Double = flowJSON.optDouble("ts")
                // Entries are dropped only when a bound applies. A missing ts gives NaN from
                // optDouble, and since both comparisons are false for NaN, such an entry is kept.
                if ((needHourBound || needFilter) && (ts < hourBoundBegin || ts > end)) {
                    continue
                }
                val flowModel = FWFlowDetailHistory()
                flowModel.parseFromJson(flowJSON)
                flows.add(flowModel)
            }


        }
        // lastTs and total are both taken before merging, so they reflect the raw entries: lastTs
        // is the last kept entry's ts, or 0 when nothing was kept.
        val lastTs: Long = if (flows.isNotEmpty()) flows.last().ts.toLong() else 0
        val total = flows.size
        if (merge) {
            flows = flows.mergeFlows().toMutableList()
        }
        return FWFlowsResult(flows, total, lastTs)
    }

    // Merges each flow into the preceding one when both describe the same connection
    private fun MutableList<FWFlowDetailHistory>.mergeFlows(): MutableList<FWFlowDetailHistory> {
        val ret = mutableListOf<FWFlowDetailHistory>()
        var prev: FWFlowDetailHistory? = null
        forEach {
            if (prev == null) ret.add(it)
            else {
                // Two flows merge only if every compared field is equal. For ports, devicePorts
                // are compared when the earlier flow is inbound, and ports otherwise.
                var needMergeFlow = true

                it.apply {
                    if (prev!!.deviceIp != deviceIp) needMergeFlow = false
                    if (prev!!.protocol != protocol) needMergeFlow = false
                    if (prev!!.type != type) needMergeFlow = false
                    if (prev!!.ltype != ltype) needMergeFlow = false
                    if (prev!!.fd != fd) needMergeFlow = false
                    if (prev!!.host != host) needMergeFlow = false
                    if (prev!!.domain != domain) needMergeFlow = false
                    if (prev!!.ip != ip) needMergeFlow = false
                    if (prev!!.device != device) needMergeFlow = false
                    if (prev!!.isInbound) {
                        if (!prev!!.devicePorts.sameIntListAs(devicePorts)) {
                            needMergeFlow = false
                        }
                    } else {
                        if (!prev!!.ports.sameIntListAs(ports)) {
                            needMergeFlow = false
                        }
                    }
                    if (prev!!.rl != rl) needMergeFlow = false
                    if (needMergeFlow) {
                        // Only the traffic counters are summed into the earlier flow, which keeps
                        // all its other fields.
                        prev!!.apply {
                            upload += it.upload
                            download += it.download
                            duration += it.duration
                            count += it.count
                        }
                    } else {
                        ret.add(it)
                    }
                }
            }

            prev = it
        }

        return ret
    }

    fun buildGet24HourFlowsCommand(dataType: String, uid: String): FWCommand {
        // Timestamps are in epoch seconds. The window covers the last 24 hours as 24 hour blocks
        // and uses the key start, not begin.
        val ts = System.currentTimeMillis() / 1000
        val data = JSONObject().apply {
            put("end", ts).put("start", ts - 24 * 3600).put("hourblock", 24).put("audit", true).put("apiVer", 2)
        }
        data.put("item", dataType)
        return FWCommand.Builder().createByType(FWCommand.Type.GET).setTarget(uid).setData(data.toString()).build()
    }

    /**
     * Suspends until FWBoxApi.sendCmdAsync returns the box's reply for the 24-hour query.
     */
    suspend fun get24HourFlows(group: FWGroup, dataType: String, uid: String): FWResult {
        val cmd = FWFlowApi.buildGet24HourFlowsCommand(dataType, uid)
        return FWBoxApi.sendCmdAsync(group, cmd)
    }
}
