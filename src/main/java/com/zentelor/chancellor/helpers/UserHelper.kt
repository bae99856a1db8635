/*
 * Builds per-app usage data for a stacked bar chart, sizes a progress bar, and formats today's
 * usage text from JSON. getBarEntries orders each stack by the online config's timeUsageApps,
 * reversed. The two getLastActivity functions read the same "appTimeUsageToday" object and differ
 * only in whether they read the app's totals or one device's entry under "devices".
 */
package com.zentelor.chancellor.helpers

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.FWAppTimeUsageTotal
import com.zentelor.chancellor.dialogs.users.VMStatsItem
import com.zentelor.chancellor.managers.OnlineConfigManager
import com.zentelor.chancellor.model.FWTag
import com.github.mikephil.charting.data.BarEntry
import com.kproduce.roundcorners.RoundLinearLayout
import org.json.JSONObject

object UserHelper {
    /**
     * Bar chart data for mobile apps by day
     * Get last N data points
     */
    fun getBarEntries(
        apps: Set<String>,
        slots: Map<Long, Map<String, Int>>,
        appTotal: FWAppTimeUsageTotal,
        n: Int
        ): MutableList<BarEntry> {
        val entries = mutableListOf<BarEntry>()
        val dataPoints = slots.keys.size
        // Keeps only the last n slots, in the map's iteration order: with 10 slots and n = 7, step
        // is 3, so indices 3 to 9 become x values 0 to 6.
        val step = if (dataPoints > n ) dataPoints - n else 0

        // Only the count of the selected apps is used; stack order and membership come from the
        // config list.
        val nApps = apps.size

        // Draw stacked column of applications only if two or more apps are selected
        val timeUsageApps = OnlineConfigManager.instance.timeUsageApps
        val configApps = timeUsageApps.map { it.app }
        val stackApps = configApps.reversed() // Bottom up
        val nApps2 = stackApps.size

        slots.entries.forEachIndexed { idx, (timestamp, map) ->
            if (idx >= step) {
                // One value per config app, so apps missing from this slot's map get 0.
                val arr = FloatArray(nApps2)

                // Collect combined values
                val totalTagUsage = appTotal.slots[timestamp]?.uniqueMins ?: map.values.maxOrNull() ?: 0L

                // Collect individual apps
                val sumAppUsage = map.values.sum().toFloat()

                // When more than one app is selected and the slot has usage, each share is scaled
                // so the stack sums to the combined unique minutes. For example, with {a: 30, b:
                // 10} and a total of 35, the values are 26.25 and 8.75. The total falls back to
                // the largest single app value, then to 0.
                stackApps.forEachIndexed { index, app ->
                    if ((sumAppUsage > 0f) && (nApps > 1)) {
                        arr[index] = (map[app] ?: 0) / sumAppUsage * totalTagUsage.toFloat() // proportional value
                    } else {
                        arr[index] = (map[app] ?: 0).toFloat()
                    }
                }

                // The x position is counted from the first kept slot, not from the slot's index in
                // the map.
                entries.add(BarEntry((idx - step).toFloat(), arr))
            }
        }
        return entries
    }

    fun initProgress(context: Context, progressText: TextView, progressbar: RoundLinearLayout, value: Int, max: Long) {
        // A max of 0 becomes 1 to avoid dividing by zero; percentage is not capped, so a value
        // above max gives more than 100%.
        val progressValue = max.let { if (max == 0L) 1 else max }
        val percentage = value.toFloat() / progressValue.toFloat()
        // value is taken as minutes and converted to seconds for formatting.
        val min = HumanReadbilityUtil.formatSecondsDuration(value * 60.0, excludeUnits = setOf("ms", "s"))
        progressText.text = min

        val labelWidth = ScreenUtil.calcTextWidth(context, R.dimen.text_size_normal, min)
        // Width available to the bar is the window width minus 132dp and the label's text width,
        // scaled by percentage.
        val displayWidth =
            (percentage * (ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 132) - labelWidth)).toInt()
        val minWidth = ScreenUtil.dp2Px(context, 8)

        val params = progressbar.layoutParams as LinearLayout.LayoutParams
        // The width is clamped to at least 8dp so a zero or tiny value still shows a sliver.
        params.width = if (displayWidth < minWidth) minWidth else displayWidth
    }

    fun getLastActivity(raw: JSONObject?): String {
        val appTimeUsageToday = raw?.optJSONObject("appTimeUsageToday")

        if (appTimeUsageToday != null) {
            val timeUsageApps = OnlineConfigManager.instance.timeUsageApps

            val stats = mutableListOf<VMStatsItem>()

            timeUsageApps.forEach { item ->
                val timeUsageToday = appTimeUsageToday.optJSONObject(item.app)

                // Apps with no entry or no positive uniqueMins are skipped.
                val f = timeUsageToday?.optInt("uniqueMins") ?: 0

                if (f > 0)
                    stats.add(VMStatsItem(item, f))
            }

            if (stats.isNotEmpty())
                return stats.sortedByDescending { it.uniqueMins }
                    .joinToString(", ") { "${it.app.name} ${HumanReadbilityUtil.formatSecondsDuration(it.uniqueMins * 60.0, excludeUnits = setOf("ms", "s"))}"}
        }

        // Returned when raw is null, it lacks "appTimeUsageToday", or no app has positive minutes.
        return LocalizationUtil.getString(R.string.user_activity_empty)
    }

    fun getDeviceLastActivity(user: FWTag, targetKey: String): String {
        val appTimeUsageToday = user.raw?.optJSONObject("appTimeUsageToday")

        if (appTimeUsageToday != null) {
            val timeUsageApps = OnlineConfigManager.instance.timeUsageApps

            val stats = mutableListOf<VMStatsItem>()

            timeUsageApps.forEach { item ->
                val timeUsageToday = appTimeUsageToday.optJSONObject(item.app)
                // Reads the path appTimeUsageToday.<app>.devices.<targetKey>.uniqueMins; any
                // missing level counts as 0.
                val usedByDevices = timeUsageToday?.optJSONObject("devices")
                val data = usedByDevices?.optJSONObject(targetKey)
                val f = data?.optInt("uniqueMins") ?: 0

                if (f > 0)
                    stats.add(VMStatsItem(item, f))
            }

            if (stats.isNotEmpty())
                return stats.sortedByDescending { it.uniqueMins }
                    .joinToString(", ") { "${it.app.name} ${HumanReadbilityUtil.formatSecondsDuration(it.uniqueMins * 60.0, excludeUnits = setOf("ms", "s"))}"}
        }

        return LocalizationUtil.getString(R.string.user_activity_empty)
    }
}
