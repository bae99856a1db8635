/*
 * Reads one month of upload and download usage from JSON into totals, begin and end timestamps,
 * and per-sample rows, then maps the record to a month group. fromJSON accepts two shapes: a
 * nested "stats" object with the start under "ts", or a flat object carrying every field directly.
 * toGroupedItem relies on monthlyBeginTs being set first.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.dialogs.features.datausage.helpers.GroupedMonthItem
import com.zentelor.chancellor.extensions.getLongList
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject
import java.util.Calendar

class FWMonthlyDataUsage : IJSONObject {
    val total: Long
        get() = totalUpload + totalDownload

    var totalDownload: Long = 0
    var totalUpload: Long = 0
    var monthlyBeginTs: Long = 0
    var monthlyEndTs: Long = 0
    var download = mutableListOf<List<Long>>()
    var upload = mutableListOf<List<Long>>()

    override fun fromJSON(jsonObject: JSONObject) {
        val statsJSON = jsonObject.optJSONObject("stats")
        if (statsJSON != null) {
            monthlyBeginTs = jsonObject.optLong("ts")
            totalUpload = statsJSON.optLong("totalUpload")
            totalDownload = statsJSON.optLong("totalDownload")
            // Rows are appended without clearing, so calling fromJSON twice on one instance
            // accumulates rows.
            parseJSONArray(statsJSON, download, "download")
            parseJSONArray(statsJSON, upload, "upload")
            if (download.size > 0) {
                // The end timestamp is the first value of the last download row; with no download
                // rows it stays 0 in this shape.
                monthlyEndTs = download.last()[0]
            }
        } else {
            totalDownload = jsonObject.optLong("totalDownload")
            totalUpload = jsonObject.optLong("totalUpload")
            monthlyBeginTs = jsonObject.optLong("monthlyBeginTs")
            monthlyEndTs = jsonObject.optLong("monthlyEndTs")
            parseJSONArray(jsonObject, download, "download")
            parseJSONArray(jsonObject, upload, "upload")
        }
    }

    override fun toJSON() = JSONObject()

    private fun parseJSONArray(statsJSON: JSONObject, list: MutableList<List<Long>>, key: String) {
        statsJSON.optJSONArray(key)?.length()?.let { l ->
            for (i in 0 until l) {
                // Entries that are not arrays are skipped, so the list can be shorter than the
                // JSON array.
                statsJSON.optJSONArray(key)?.optJSONArray(i)
                    ?.let { jsonArray -> jsonArray.getLongList() }?.let {
                        list.add(it)
                    }
            }
        }
    }

    fun toGroupedItem(): GroupedMonthItem {
        val calBegin = Calendar.getInstance()
        // Timestamps are in seconds; Calendar needs milliseconds.
        calBegin.timeInMillis = (monthlyBeginTs * 1000)
        calBegin.set(Calendar.HOUR_OF_DAY, 0)
        calBegin.set(Calendar.MINUTE, 0)
        calBegin.set(Calendar.SECOND, 0)
        // A start on or after the 15th counts toward the next month: a start of the 20th of March
        // becomes the 1st of April, while the 3rd of March stays the 3rd at midnight.
        if (calBegin[Calendar.DAY_OF_MONTH] >= 15) {
            calBegin.add(Calendar.MONTH, 1)
            calBegin[Calendar.DAY_OF_MONTH] = 1
        }
        return GroupedMonthItem(calBegin.time.time, this)
    }
}
