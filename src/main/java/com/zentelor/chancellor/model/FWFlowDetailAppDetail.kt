/*
 * Models one app or category in the flow details as a list of timed records and their summed
 * duration. FWFlowDetailData builds one per key, calls setDisplayName only for categories, then
 * calls parseFromJson.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.orhanobut.logger.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FWFlowDetailAppDetail(var appName: String) : FWFlowDetailHistory(), IFWArrayData {
    var totalDuration: Double = 0.0
    var records: MutableList<FWFlowDetailAppDetailRecord> = mutableListOf()
    var displayName: String? = HumanReadbilityUtil.upCaseFirstChar(appName)

    fun setDisplayName() {
        this.displayName = HumanReadbilityUtil.getFlowCategoryDisplay(appName)
    }

    override fun parseFromJson(jsonArray: JSONArray?) {
        if (jsonArray == null ) return

        records.clear()
        val size = jsonArray.length()
        // An element that is not an object throws JSONException, which is logged and skips only
        // that element. Durations of 30 and 45.5 add 75.5 to totalDuration.
        for (i in 0 until size) {
            try {
                val jsonObject = jsonArray.getJSONObject(i)
                val detail = FWFlowDetailAppDetailRecord()
                detail.parseFromJson(jsonObject)

                totalDuration += detail.duration

                records.add(detail)
            } catch (e: JSONException) {
                Logger.e(e.toString())
            }
        }
    }

    /**
     * Inner, so each record holds a reference to its enclosing detail. A missing ts or duration
     * parses as NaN, and a missing download or upload parses as 0.
     */
    inner class FWFlowDetailAppDetailRecord : FWFlowDetailHistory(), IFWData {
        override fun parseFromJson(jsonObject: JSONObject?) {
            if (jsonObject == null) return

            ts = jsonObject.optDouble("ts")
            duration = jsonObject.optDouble("duration")
            download = jsonObject.optLong("download")
            upload = jsonObject.optLong("upload")
            device = jsonObject.optString("device")
        }
    }
}
