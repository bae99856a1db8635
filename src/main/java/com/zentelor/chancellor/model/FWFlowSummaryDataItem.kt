/*
 * Holds one hourly point of a flow summary, a ts string and a byte size, with helpers that read ts
 * as a number.
 */
package com.zentelor.chancellor.model

import org.json.JSONObject

/**
 * From flowsummary
 */
class FWFlowSummaryDataItem : IFWData, Comparable<FWFlowSummaryDataItem> {
    var ts: String? = null
    var size = 0.0

    constructor() {}
    constructor(ts: String?, size: Double) {
        this.ts = ts
        this.size = size
    }

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null) {
            return
        }
        size = jsonObject.optDouble("size")
        ts = jsonObject.optString("ts")
    }

    override fun compareTo(other: FWFlowSummaryDataItem): Int {
        // Reversed comparison, so natural order is descending by ts string.
        return other.ts!!.compareTo(ts!!)
    }

    /**
     * Parsed as a double then truncated, so "12.9" gives 12.
     */
    fun getTimeAsSeconds(): Long 
        = java.lang.Double.valueOf(ts!!).toLong()

    fun getTimeAsMillSeconds(): Long 
        = getTimeAsSeconds() * 1000
}
