/*
 * Parses a flow summary into byte totals and two hourly series, inbound and outbound.
 * parseFromJson resets both lists and reads the scalars. parseFlowBytes then fills each list and
 * pads it with zero-size items so each of the 24 hours ending at tophour is present, sorted by ts.
 */
package com.zentelor.chancellor.model

import com.orhanobut.logger.Logger
import org.json.JSONObject
import java.util.Calendar

/**
 * From flowsummary
 */
class FWFlowSummaryData : IFWData {

    var tophour: Long = 0
    var inbytes = 0.0
    var outbytes = 0.0
    var type: String? = null
    val listFlowIn: MutableList<FWFlowSummaryDataItem> = ArrayList()
    val listFlowOut: MutableList<FWFlowSummaryDataItem> = ArrayList()
    var from = 0.0
    var to = 0.0

    override fun parseFromJson(jsonObject: JSONObject?) {
        // Cleared even for null input, which leaves the previous parse's scalar fields in place.
        listFlowIn.clear()
        listFlowOut.clear()
        if (jsonObject == null) {
            return
        }
        try {
            tophour = jsonObject.optLong("tophour")
            inbytes = jsonObject.optDouble("inbytes")
            outbytes = jsonObject.optDouble("outbytes")
            type = jsonObject.optString("type")

            parseFlowBytes(jsonObject, "flowinbytes", listFlowIn)
            parseFlowBytes(jsonObject, "flowoutbytes", listFlowOut)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun parseFlowBytes(
        flowSummary: JSONObject, jsonKey: String,
        flowList: MutableList<FWFlowSummaryDataItem>
    ) {
        try {
            val unusedTimeHolder: MutableSet<Long> = HashSet()
            val array = flowSummary.optJSONArray(jsonKey) ?: return
            val len = array.length()
            for (i in 0 until len) {
                val item = FWFlowSummaryDataItem()
                item.parseFromJson(array.getJSONObject(i))
                flowList.add(item)
                // ts must be an integer string, or toLong throws and the rest of the array and the
                // gap fill are skipped.
                unusedTimeHolder.add(item.ts!!.toLong())
            }

            // No data for some time, append data model with zero data manually
            val timeCursor = Calendar.getInstance()
            // tophour is in seconds; e.g. items at only 10:00 and 09:00 get 22 zero items added,
            // 24 in all.
            timeCursor.timeInMillis = tophour * 1000
            timeCursor[Calendar.SECOND] = 0
            timeCursor[Calendar.MINUTE] = 0
            for (i in 0..23) {
                val ts = timeCursor.timeInMillis / 1000
                if (!unusedTimeHolder.contains(ts)) {
                    flowList.add(FWFlowSummaryDataItem(ts.toString(), 0.0))
                }
                timeCursor.add(Calendar.HOUR, -1)
            }
            if (flowList.size > 1) {
                // Compares ts as strings, matching numeric order only while all timestamps have
                // equal digit counts.
                flowList.sortBy { it.ts }
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }
}
