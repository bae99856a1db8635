/*
 * Fills the flow summary, three chart windows and the flow details from one JSON object. A missing
 * window key passes null, which empties that window's point lists.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

class FWFlowData : IFWData {
    var flowSummaryData: FWFlowSummaryData = FWFlowSummaryData()
    var flowSummaryData30: FWFlowChartData = FWFlowChartData()
    /**
     * Null until a parse sees newLast24, which then gets a new object.
     */
    var flowSummaryData24: FWFlowChartData? = null
    var flowSummaryData60: FWFlowChartData = FWFlowChartData()
    /**
     * With startTs 0, the detail filter keeps every entry.
     */
    var flowDetail: FWFlowDetailData = FWFlowDetailData(0, 100)

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) return

        flowSummaryData.parseFromJson(jsonObject.optJSONObject("flowsummary"))
        flowSummaryData30.parseFromJson(jsonObject.optJSONObject("last30"))
        if (jsonObject.has("newLast24")) {
            flowSummaryData24 = FWFlowChartData()
            flowSummaryData24?.parseFromJson(jsonObject.optJSONObject("newLast24"))
        }
        flowSummaryData60.parseFromJson(jsonObject.optJSONObject("last60"))
        if (jsonObject.has("flows")) {
            flowDetail.parseFromJson(jsonObject.getJSONObject("flows"))
        }
    }
}
