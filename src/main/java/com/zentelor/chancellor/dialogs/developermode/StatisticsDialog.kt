/*
 * Shows a bottom dialog of live statistics for the box. onCreate records the screen, sets the
 * title with a dismiss action and calls setupViews, which starts a busy indicator and fetches
 * system info on an IO coroutine. Back on the main thread, a valid result is turned into display
 * strings keyed by string resource IDs, and one row is added per entry; an invalid result shows an
 * error message and adds no rows.
 */
package com.zentelor.chancellor.dialogs.developermode

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.databinding.DialogDeveloperModeStatsBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.extensions.setTitle
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.ReleaseType
import com.zentelor.chancellor.view.ClickableRowItemView
import org.json.JSONObject
import java.text.DecimalFormat

class StatisticsDialog(context: Context) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDeveloperModeStatsBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDeveloperModeStatsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    fun setupViews() {
        // A linked map keeps insertion order, so rows appear in the order the stats are put here
        // and in setValues, with the gid first.
        val stats = linkedMapOf<Int, String>()

        // Only the first 8 characters of the gid are shown
        stats[R.string.stats_gid] = fwBox.gid.substring(0, 8)

        waitingForResponseNonBlockUIStart()
        CoroutinesUtil.coroutineIO {
            val resultObject = FWBoxApi.getSysInfoAsync(fwBox.group)
            // The busy indicator is ended before the main-thread switch, so it stops on both the
            // success and the error path.
            waitingForResponseNonBlockUIDone()
            CoroutinesUtil.coroutineMain {
                if (resultObject.isValid) {
                    // A valid result is expected to carry non-null JSON data; the map already
                    // holding the gid is passed on so it becomes the first row.
                    setValues(resultObject.dataJSON!!, stats)
                } else {
                    DialogUtil.showErrorMessage(resultObject)
                }
            }
        }

    }

    private fun setValues(jsonObject: JSONObject, stats: MutableMap<Int, String>) {
        val releaseType = ReleaseType.getByName(jsonObject.optString("releaseType"))
        stats[R.string.stats_release_type] = releaseType.releaseName
        // optDouble without a fallback returns NaN when the key is missing, so cpu, realMem and
        // redisMem pass NaN to the formatters in that case.
        stats[R.string.stats_cpu_usage] = HumanReadbilityUtil.convertPercentage(jsonObject.optDouble("cpu"), 1)
        stats[R.string.stats_mem_usage] = HumanReadbilityUtil.convertPercentage(jsonObject.optDouble("realMem"), 1)
        // The pattern "#0.00" gives at least one integer digit and exactly two decimals, e.g. 0.5
        // becomes "0.50" and 1.234 becomes "1.23".
        val decimalFormat = DecimalFormat("#0.00")
        // The three load averages are joined with ", "; a missing key falls back to 0.0 and shows
        // as "0.00".
        stats[R.string.stats_load] = decimalFormat.format(jsonObject.optDouble("load1",0.0)) + ", " +
                decimalFormat.format(jsonObject.optDouble("load5",0.0)) + ", " +
                decimalFormat.format(jsonObject.optDouble("load15",0.0))
        // optString returns an empty string for a missing key, so the row then shows only " ℃".
        stats[R.string.stats_cur_temp] = jsonObject.optString("curTemp") + " ℃"
        stats[R.string.stats_peak_temp] = jsonObject.optString("peakTemp") + " ℃"
        stats[R.string.stats_uptime] = HumanReadbilityUtil.formatSecondsDuration(jsonObject.optDouble("uptime",0.0))
        stats[R.string.stats_os_uptime] = HumanReadbilityUtil.formatSecondsDuration(jsonObject.optDouble("osUptime",0.0))
        // optLong yields 0 when the key is missing, so the count shows "0".
        stats[R.string.stats_conn] = jsonObject.optLong("conn").toString()
        stats[R.string.stats_max_conn] = jsonObject.optLong("peakConn").toString()
        stats[R.string.stats_redis] = HumanReadbilityUtil.convertBytes(jsonObject.optDouble("redisMem"))

        // Twelve entries are in the map at this point, so index 0 is the gid row and index 11 the
        // Redis memory row.
        val size = stats.size
        var index = 0
        stats.forEach { (key, value) ->
            val row = ClickableRowItemView(mContext, null)
            // Only the first row is marked first and only the last is marked last; middle rows
            // keep the view's default flags.
            when(index) {
                0 -> {
                    row.isFirstRow = true
                }
                size - 1 -> {
                    row.isLastRowValue = true
                }
            }
            row.keyText = LocalizationUtil.getString(key)
            row.valueText = value
            binding.container.apply {
                addView(row)
            }

            index ++

        }
    }

    override fun onCreate(inState: Bundle?) {
        super.onCreate(inState)
        AnalyticsHelper.recordScreenEntered(StatisticsDialog::class.java)
        binding.navigator.setTitle(this, LocalizationUtil.getString(R.string.settings_stats)) {
            dismiss()
        }

        setupViews()

    }
}
