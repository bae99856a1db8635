/*
 * Builds hourly upload (flowOut) and download (flowIn) series from a JSON object whose keys are
 * epoch seconds. Each series then gets zero-valued items for any of the 24 hour marks ending at
 * the hour of now that the input lacks, and is ordered by timestamp. Both directions reuse one
 * Calendar, which is reset to now before each pass. The lists are appended to and never cleared,
 * so a second parse adds to the first.
 */
package com.zentelor.chancellor.model

import java.util.Calendar
import org.json.JSONException
import org.json.JSONObject

class FWLast24HourFlowData : IFWData {
    var now: Long = 0
    var flowIn: MutableList<FWFlowSummaryDataItem> = ArrayList()
    var flowOut: MutableList<FWFlowSummaryDataItem> = ArrayList()

    override fun parseFromJson(jsonObject: JSONObject?) {
        if (jsonObject == null)
            return

        // now is in epoch seconds; a missing value gives 0, so padding starts from the epoch hour.
        now = jsonObject.optLong("now")

        val cal = Calendar.getInstance()

        if (jsonObject.has("upload")) {
            try {
                val added = HashSet<Long>()
                // Truncates now to the start of its hour in the default time zone, e.g. 7250 s
                // becomes 7200 s when the zone offset is a whole number of hours; milliseconds are
                // already 0 because now is whole seconds.
                cal.timeInMillis = now * 1000L
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MINUTE, 0)

                val jsonObj = jsonObject.getJSONObject("upload")
                val iterator = jsonObj.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = jsonObj.getDouble(key)

                    flowOut.add(
                        FWFlowSummaryDataItem(
                            key,
                            value
                        )
                    )
                    // Keys are recorded as numbers so they can be compared with the hour marks
                    // computed below.
                    added.add(key.toLong())
                }
                // fill in the missing hours of the last 24 with zero values
                for (i in 0..23) {
                    // Only an exact match on an hour mark suppresses padding; a key off the hour
                    // is kept but still lets a zero item be added for that hour.
                    if (!added.contains(cal.timeInMillis / 1000L))
                        flowOut.add(
                            FWFlowSummaryDataItem(
                                "${(cal.timeInMillis / 1000L)}",
                                0.0
                            )
                        )
                    // Steps back one hour, so the 24 passes cover the current hour and the 23
                    // before it.
                    cal.add(Calendar.HOUR, -1)
                }

                if (flowOut.size > 1) {
                    flowOut.sortBy { it.ts }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // Same steps as the upload block, filling flowIn instead.
        if (jsonObject.has("download")) {
            try {
                val added = HashSet<Long>()
                cal.timeInMillis = now * 1000L
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MINUTE, 0)

                val jsonObj = jsonObject.getJSONObject("download")
                val iterator = jsonObj.keys()
                while (iterator.hasNext()) {
                    val key = iterator.next()
                    val value = jsonObj.getDouble(key)

                    flowIn.add(
                        FWFlowSummaryDataItem(
                            key,
                            value
                        )
                    )
                    added.add(key.toLong())
                }

                for (i in 0..23) {
                    if (!added.contains(cal.timeInMillis / 1000L))
                        flowIn.add(
                            FWFlowSummaryDataItem(
                                "${(cal.timeInMillis / 1000L)}",
                                0.0
                            )
                        )
                    cal.add(Calendar.HOUR, -1)
                }

                if (flowIn.size > 1) {
                    flowIn.sortBy { it.ts }
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }
}
