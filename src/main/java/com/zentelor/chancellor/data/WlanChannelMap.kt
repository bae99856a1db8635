/*
 * Reads a JSON object into a map of channel keys to the Double under each key's "score". It also
 * turns a score into a localized label of busy, moderate or free.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.IJSONObject
import org.json.JSONObject

data class WlanChannelMap(
    val map: MutableMap<String, Double> = mutableMapOf()
): IJSONObject {
    /**
     * Clears the map first, so a reload replaces entries instead of merging them. A key whose
     * value is not an object gets 0.0, and an object without "score" gets NaN from optDouble.
     */
    override fun fromJSON(jsonObject: JSONObject) {
        map.clear()
        for (k in jsonObject.keys()) {
            map[k] = jsonObject.optJSONObject(k)?.optDouble("score") ?: 0.0
        }
    }

    /**
     * Writes an empty object, so the map itself is never serialized.
     */
    override fun toJSON() = JSONObject()

    companion object {
        // A value of 1E-6 or more is busy, and a value above 1E-8 is moderate. For example, 5E-7
        // is moderate, exactly 1E-8 is free, and NaN fails both checks, so it reads as free.
        fun getSignalText(signal: Double): String {
            return when {
                signal >= 1E-6 -> {
                    LocalizationUtil.getString(R.string.nm_wifi_channel_signal_level_busy)
                }
                signal > 1E-8 -> {
                    LocalizationUtil.getString(R.string.nm_wifi_channel_signal_level_moderate)
                }
                else -> {
                    LocalizationUtil.getString(R.string.nm_wifi_channel_signal_level_free)
                }
            }
        }
    }
}
