/*
 * Holds the flow data loaded for one box view: a 24-hour chart, top hosts with upload and download
 * totals, flow details, and flow lists keyed by category for normal and blocked flows. fromJSON
 * walks a batch of responses. The one whose item type matches the given flow type fills the chart,
 * details and hosts, and every other response goes to parseFlowsJSON. That parser stores the
 * merged list under the requested category, or, when no category was requested, under "all" plus
 * one derived entry per known category. The getters read these maps back.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.api.FWFlowApi
import com.zentelor.chancellor.dialogs.flows.helpers.FlowFilterHelper
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWFlowChartData
import com.zentelor.chancellor.model.FWFlowDetailData
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

data class FlowsInitResult(
    val newLast24: FWFlowChartData,
    val hosts: MutableList<FlowTopDevice>,
    val flowDetails: FWFlowDetailData,
    var flowsResult: MutableMap<String, FWFlowsResult> = mutableMapOf(),
    var blockFlowsResult: MutableMap<String, FWFlowsResult> = mutableMapOf(),
) {

    /**
     * An empty category reads the "all" entry, which matches the key parseFlowsJSON uses for the
     * same params; the result is null if nothing was stored under that key.
     */
    fun getFlowsResult(queryParams: FlowsQueryParams): FWFlowsResult? {
        return flowsResult[queryParams.category.ifEmpty { "all" }]
    }

    fun getBlockedFlowsResult(queryParams: FlowsQueryParams): FWFlowsResult? {
        return blockFlowsResult[queryParams.category.ifEmpty { "all" }]
    }

    fun parseFlowsJSON(
        dataJSON: JSONObject, isBlockFlow: Boolean, queryParams: FlowsQueryParams
    ) {
        if (isBlockFlow) {
            // Block flows result
            val result =
                FWFlowApi.getFlowsFromResult(dataJSON, true, queryParams, merge = true)
            // With a category set, only that key is replaced, and entries stored by earlier calls
            // for other categories stay.
            if (queryParams.category.isNotEmpty()) {
                // keep this category
                blockFlowsResult[queryParams.category] = result
            } else {
                blockFlowsResult["all"] = result

                // split by category
                for (category in FlowFilterHelper.categories) {
                    val items = result.items.filter {
                        it.category == category
                    }
                    // A category with no matching items gets no new entry, so any entry stored for
                    // it by an earlier call is left as it was.
                    if (items.isNotEmpty()) {
                        // Each split list becomes its own result with the fixed value 20000 and
                        // the last item's ts as a Long. For example, items with ts 300 then 200
                        // give 200, and a missing ts gives 0.
                        blockFlowsResult[category] = FWFlowsResult(
                            items.toMutableList(),
                            20000,
                            items.lastOrNull()?.ts?.toLong() ?: 0L,
                        )
                    }
                }
            }

        } else {
            // Flows result
            val result =
                FWFlowApi.getFlowsFromResult(dataJSON, false, queryParams, merge = true)

            if (queryParams.category.isNotEmpty()) {
                // keep this category
                flowsResult[queryParams.category] = result
            } else {
                flowsResult["all"] = result

                // split by category
                for (category in FlowFilterHelper.categories) {
                    val items = result.items.filter {
                        it.category == category
                    }
                    if (items.isNotEmpty()) {
                        flowsResult[category] = FWFlowsResult(
                            items.toMutableList(),
                            20000,
                            items.lastOrNull()?.ts?.toLong() ?: 0L,
                        )
                    }
                }
            }
        }
    }


    @Throws(JSONException::class)
    fun fromJSON(
        box: FWBox,
        jsonArray: JSONArray,
        flowType: String,
        queryParams: FlowsQueryParams,
    ) {

        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.getJSONObject(i)
            // getJSONObject throws JSONException if result, data or msg is missing, which stops
            // the loop and skips the remaining items.
            val result =
                item.getJSONObject("result").getJSONObject("data")

            val type = item.getJSONObject("msg").getJSONObject("data").optString("item")
            // Any response whose type differs from flowType goes to parseFlowsJSON, and only the
            // type "auditLogs" is parsed as blocked flows.
            if (type == flowType) {
                // flowType
                flowDetails.parseFromJson(result.optJSONObject("flows"))
                newLast24.parseFromJson(result.optJSONObject("newLast24"))

                // Each key of hosts is a MAC address, with upload and download defaulting to 0.
                // Entries are appended, so parsing twice into the same instance repeats them.
                result.optJSONObject("hosts")?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val macAddress = keys.next()
                        val item = it.getJSONObject(macAddress)
                        val upload = item.optLong("upload")
                        val download = item.optLong("download")
                        hosts.add(
                            FlowTopDevice(macAddress,
                                upload,
                                download,
                                box.getDeviceByTargetKey(macAddress)
                            )
                        )
                    }
                }

            } else {
                // parse flows
                parseFlowsJSON(result, type == "auditLogs", queryParams)
            }
        }
    }
}
