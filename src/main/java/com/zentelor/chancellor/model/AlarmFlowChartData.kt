/*
 * Builds upload and download traffic series for an alarm chart from either of two JSON shapes,
 * then sorts each list in descending item order. The array form also fills gaps with zero-size
 * points at ten-minute steps ending just after the alarm time. This covers 36 slots even where the
 * source had no sample.
 */
package com.zentelor.chancellor.model

import java.util.Calendar
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AlarmFlowChartData(private val alarmTime: String?) : IFWArrayData {
    var upload : MutableList<FWFlowSummaryDataItem> = mutableListOf()
    var download : MutableList<FWFlowSummaryDataItem> = mutableListOf()

    @Throws(JSONException::class)
    fun parseFromJson(json: JSONObject?) {
        // Both keys must be present; otherwise the lists are left unchanged.
        if (json == null || !json.has("download") || !json.has("upload")) return
        val jUpload = json.getJSONArray("upload")
        val jDownload = json.getJSONArray("download")


        val existingHour = HashSet<Long>()
        // Both arrays are walked by the upload length, so the download array needs at least as
        // many entries; each entry is a timestamp and size pair.
        jUpload.length().let { for (i in 0 until it) {
            val itemUpload = FWFlowSummaryDataItem()
            val itemDownload = FWFlowSummaryDataItem()

            val fj = jUpload.optJSONArray(i)
            val fjd = jDownload.optJSONArray(i)
            itemUpload.ts = fj.optString(0)
            itemUpload.size = fj.optDouble(1)
            itemDownload.ts = fjd.optString(0)
            itemDownload.size = fjd.optDouble(1)

            upload.add(itemUpload)
            download.add(itemDownload)

            existingHour.add(itemUpload.ts!!.toLong())
        }}

        upload.sortDescending()
        download.sortDescending()
    }

    override fun parseFromJson(jsonArray: JSONArray?) {
        if (jsonArray == null) {
            return
        }
        val existingHour = HashSet<Long>()
        for (i in 0 until jsonArray.length()) {
            val item = jsonArray.optJSONObject(i)
            val itemUpload = FWFlowSummaryDataItem()
            val itemDownload = FWFlowSummaryDataItem()
            itemUpload.ts = item.optString("ts")
            itemUpload.size = item.optDouble("ob")
            itemDownload.ts = item.optString("ts")
            itemDownload.size = item.optDouble("rb")

            upload.add(itemUpload)
            download.add(itemDownload)

            existingHour.add(itemUpload.ts!!.toLong())
        }

        val cal = Calendar.getInstance()
        // alarmTime is in seconds and may be fractional; for example, "123.9" is truncated to 123
        // and becomes 123000 milliseconds.
        cal.timeInMillis = alarmTime!!.toDouble().toLong() * 1000
        cal[Calendar.SECOND] = 0
        val min = cal[Calendar.MINUTE]
        // Rounds up to the next ten-minute mark, always strictly later: minute 37 gives 40 and
        // minute 40 gives 50. Minutes 50 to 59 give 60, which moves the time to the next hour.
        val alarmRoundMin = min / 10 * 10 + 10

        if (alarmRoundMin == 60) {
            cal.add(Calendar.HOUR, 1)
            cal[Calendar.MINUTE] = 0
        } else {
            cal[Calendar.MINUTE] = alarmRoundMin
        }

        // Walks back 36 ten-minute steps (six hours) from that mark, adding a zero point for each
        // timestamp the source lacked. The same item object goes into both lists.
        for (i in 0 until 36) {
            val ts = cal.timeInMillis / 1000
            if (!existingHour.contains(ts)) {
                val item = FWFlowSummaryDataItem("" + ts, 0.0)
                upload.add(item)
                download.add(item)
            }
            cal.add(Calendar.MINUTE, -10)
        }
        upload.sortDescending()
        download.sortDescending()
    }

}
