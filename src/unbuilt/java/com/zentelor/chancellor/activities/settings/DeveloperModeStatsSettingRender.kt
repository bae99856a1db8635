/*
 * Shows system statistics for the current group as a list of key/value rows. `setupViews` starts a
 * non-blocking wait indicator and fetches system info on an IO coroutine. It then ends the wait
 * and switches to the main coroutine, where it either builds the rows through `setValues` or shows
 * the response error. Row order follows the insertion order of the map, starting with the
 * shortened group id.
 */
package com.zentelor.chancellor.activities.settings

import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.ReleaseType
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.view.ClickableRowItemView
import java.text.DecimalFormat
import org.json.JSONObject

class DeveloperModeStatsSettingRender : AbstractSettingRender() {

    override fun getNavBarTitle(): String {
        return activity.getString(R.string.settings_stats)
    }

    override fun setupViews() {
        // This requires a current group whose gid has at least 8 characters; otherwise the
        // assertion or `substring` throws.
        val group = FWGroupManager.getInstance().currentGroup!!
        // `linkedMapOf` keeps insertion order, which becomes the on-screen row order.
        val kvs = linkedMapOf(
            R.string.stats_gid to group.gid.substring(0,8)
        )
        activity.waitingForResponseNonBlockUIStart()
        CoroutinesUtil.coroutineIO {
            val response = FWBoxApi.getSysInfoAsync(group)

            // The indicator is dismissed before the thread switch, for both valid and invalid
            // responses.
            DialogUtil.waitingForResponseDone()
            CoroutinesUtil.coroutineMain {
                if (response.isValid) {
                    setValues(response.dataJSON!!, kvs)
                } else {
                    DialogUtil.showErrorMessage(response)
                }
            }
        }
    }

    /**
     * The `opt*` getters never throw on missing keys. A missing string gives an empty value, so a
     * missing temperature shows just " ℃". `optDouble` without a default gives NaN, and `optLong`
     * gives 0.
     */
    private fun setValues(obj: JSONObject, keyValues: MutableMap<Int, String>) {
        keyValues[R.string.stats_release_type] = ReleaseType.getByName(obj.optString("releaseType")).releaseName

        keyValues[R.string.stats_cpu_usage] = HumanReadbilityUtil.convertPercentage(obj.optDouble("cpu"), 1)
        keyValues[R.string.stats_mem_usage] = HumanReadbilityUtil.convertPercentage(obj.optDouble("realMem"), 1)

        // Each load average is shown with two decimals. For example, 1.5, 0.75 and 0.2 become
        // "1.50, 0.75, 0.20".
        val loadFormat = DecimalFormat("#0.00")
        keyValues[R.string.stats_load] = loadFormat.format(obj.optDouble("load1", 0.0)) + ", " +
                loadFormat.format(obj.optDouble("load5", 0.0)) + ", " +
                loadFormat.format(obj.optDouble("load15", 0.0))

        keyValues[R.string.stats_cur_temp] = obj.optString("curTemp") + " ℃"
        keyValues[R.string.stats_peak_temp] = obj.optString("peakTemp") + " ℃"

        keyValues[R.string.stats_uptime] = HumanReadbilityUtil.convertDuration(obj.optString("uptime"))
        keyValues[R.string.stats_os_uptime] = HumanReadbilityUtil.convertDuration(obj.optString("osUptime"))

        keyValues[R.string.stats_conn] = obj.optLong("conn").toString()
        keyValues[R.string.stats_max_conn] = obj.optLong("peakConn").toString()

        keyValues[R.string.stats_redis] = HumanReadbilityUtil.convertBytes(obj.optDouble("redisMem"))

        // The rows are appended to the container, so each successful response adds a full set of
        // rows.
        val rowContainer = activity.findViewById<LinearLayout>(com.google.android.material.R.id.container)
        val size = keyValues.size
        var index = 0
        for (entry in keyValues.entries) {
            val item = ClickableRowItemView(activity, null)
            // Twelve entries are present here, so index 0 is flagged first and index 11 last. With
            // a single entry, `when` would take only the first branch.
            when (index) {
                0 -> item.isFirstRowValue = true
                size - 1 -> item.isLastRowValue = true
            }
            item.setKeyText(getString(entry.key))
            item.setValueText(entry.value)
            rowContainer.addView(item)
            index++
        }
    }
}
