/*
 * Shows one day's usage as a date heading, a total-time label and a bar chart built from per-slot
 * app minutes. The caller sets the public fields after construction and before the view is
 * created, because onViewCreated reads them once. The fields are not written to the saved-state
 * bundle, so a recreated fragment shows the defaults.
 */
package com.zentelor.chancellor.dialogs.users.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.zentelor.chancellor.data.FWAppTimeUsageTotal
import com.zentelor.chancellor.databinding.FragmentUserStatsDayChartBinding
import com.zentelor.chancellor.dialogs.users.VMStatsItem
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.UserHelper
import com.zentelor.chancellor.helpers.chart.AppUsageDayChartHelper
import java.time.ZoneId

class AppUsageDayChartFragment() : Fragment() {
    /**
     * Day timestamp in seconds: DateHelper gets it multiplied by 1000, while FormatUtil gets it
     * unchanged.
     */
    var ts: Long = 0
    /**
     * Null makes the time label show "-".
     */
    var uniqueMins: Int? = null
    var slots: Map<Long, Map<String, Int>> = mapOf()
    var appTimeUsageTotal: FWAppTimeUsageTotal = FWAppTimeUsageTotal()
    var apps: Set<String> = setOf()
    var zoneId = ZoneId.systemDefault()
    var list: List<VMStatsItem> = listOf()

    /**
     * Assigned in onCreateView, so it can only be read from then on.
     */
    private lateinit var binding: FragmentUserStatsDayChartBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentUserStatsDayChartBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Checks today first, then yesterday, and only otherwise uses the weekday format; today's
        // heading is "Today, " followed by the "MMMM dd" date.
        binding.today.text = if (DateHelper.isToday(ts * 1000, zoneId)) {
            "Today, " + FormatUtil.getDate(ts, zoneId, "MMMM dd")
        } else if (DateHelper.isYesterday(ts * 1000, zoneId)) {
            "Yesterday, " + FormatUtil.getDate(ts, zoneId, "MMMM dd")
        } else {
            FormatUtil.formatDateWithWeek(ts, zoneId)
        }

        // Minutes are converted to seconds for the formatter, so 90 becomes 5400.0, passed with 0
        // and the unit set ms and s.
        binding.time.text = uniqueMins?.let { HumanReadbilityUtil.formatSecondsDuration(
            it * 60.0, 0, setOf("ms", "s")
        ) } ?: run { "-" }

        // requireContext throws if the fragment is detached, which cannot happen here because
        // onViewCreated runs while it is attached; 24 is passed where the week view passes 7.
        AppUsageDayChartHelper.render(
            requireContext(),
            binding.barChart,
            UserHelper.getBarEntries(apps, slots, appTimeUsageTotal, 24),
        )
    }
}
