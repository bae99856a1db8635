/*
 * Base settings shared by monitor probes, mapped to and from JSON. fromJSON reads integers with
 * optInt, so missing keys become 0, except the two latency thresholds, which fall back to 50 and
 * 4. toJSON does not echo sampleCount and minSampleRounds; it derives both from sampleInterval.
 */
package com.zentelor.chancellor.data.policy

import com.zentelor.chancellor.model.IJSONObject

import org.json.JSONObject

abstract class FWPolicyNetworkMonitorConfigItem: IJSONObject {
    open var sampleCount = 20 // sample counts
    open var sampleInterval = 15 * 60 // sample interval, seconds, default to 15 minutes
    open var minSampleRounds = 30 // minimum number of sample rounds required
    open var alarmDelayRTT = 10 * 60 // 10 minutes
    open var alarmDelayLossrate = 60 // one minute
    open var lossrateLimit = 0.10
    open var tValue = 2.576
    open var processInterval = 60 * 60 // 1 hour
    open var expirePeriod = 24 * 60 * 60 // 24 hours
    open var minAlarmLatencyMs = 50 // in ms
    open var minAlarmLatencyMultiplier = 4

    override fun fromJSON(jsonObject: JSONObject) {
        sampleCount = jsonObject.optInt("sampleCount")
        sampleInterval = jsonObject.optInt("sampleInterval")
        minSampleRounds = jsonObject.optInt("minSampleRounds")

        alarmDelayRTT = jsonObject.optInt("alarmDelayRTT")
        alarmDelayLossrate = jsonObject.optInt("alarmDelayLossrate")
        lossrateLimit = jsonObject.optDouble("lossrateLimit", 0.1)
        lossrateLimit = 0.1 // the parsed value is overridden with the fixed default
        tValue = jsonObject.optDouble("tValue", 2.576)
        processInterval = jsonObject.optInt("processInterval")
        expirePeriod = jsonObject.optInt("expirePeriod")
        minAlarmLatencyMs = jsonObject.optInt("minAlarmLatencyMs", 50)
        minAlarmLatencyMultiplier = jsonObject.optInt("minAlarmLatencyMultiplier", 4)
        // This also catches an explicit 0 in the JSON, so a zero threshold is never kept.
        if (minAlarmLatencyMs == 0) {
            // default value
            minAlarmLatencyMs = 50
        }
        if (minAlarmLatencyMultiplier == 0) {
            minAlarmLatencyMultiplier = 4
        }
    }

    override fun toJSON(): JSONObject {
        return JSONObject().apply {
            // This also overwrites the field itself: integer division gives 600 per full 900
            // seconds, e.g. 900 gives 600, 1800 gives 1200, and anything under 900 gives 0.
            sampleCount = (sampleInterval / 900) * 600
            put("sampleCount", sampleCount)
            put("sampleInterval", sampleInterval)
            // For example, 900 gives 24 rounds; sampleInterval must be non-zero here, since
            // integer division by 0 throws ArithmeticException.
            put("minSampleRounds", 21600 / sampleInterval)
            put("alarmDelayRTT", alarmDelayRTT)
            put("alarmDelayLossrate", alarmDelayLossrate)
            put("lossrateLimit", lossrateLimit)
            put("tValue", tValue)
            put("processInterval", processInterval)
            put("expirePeriod", expirePeriod)

            put("minAlarmLatencyMs", minAlarmLatencyMs)
            put("minAlarmLatencyMultiplier", minAlarmLatencyMultiplier)
        }
    }
}
