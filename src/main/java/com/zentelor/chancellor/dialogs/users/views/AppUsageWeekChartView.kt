/*
 * Shows a week's usage as a daily-average label, a date-range line and a bar chart whose taps are
 * passed to the caller. The layout is inflated into this view at construction, and initView then
 * fills it with data; the labels and chart stay empty until initView is called.
 */
package com.zentelor.chancellor.dialogs.users.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.data.FWAppTimeUsageTotal
import com.zentelor.chancellor.databinding.ViewAppUsageWeekChartViewBinding
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.UserHelper
import com.zentelor.chancellor.helpers.chart.AppUsageWeekChartHelper
import java.time.ZoneId
import kotlin.math.roundToInt

class AppUsageWeekChartView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * attachToRoot is true, so the inflated views become children of this LinearLayout.
     */
    private val binding: ViewAppUsageWeekChartViewBinding = ViewAppUsageWeekChartViewBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * total is in minutes and is divided by 7 and rounded to get the average. For example, 100
     * gives 14.29, which rounds to 14 and is formatted as 840 seconds. Any total below 3.5 rounds
     * to 0 and shows "0m".
     */
    fun initView(
        context: Context,
        zoneId: ZoneId,
        apps: Set<String>,
        slots: Map<Long, Map<String, Int>>,
        appTimeUsageTotal: FWAppTimeUsageTotal,
        total: Int,
        onValueClick: (Int) -> Unit
    ) {
        (total/7.0).roundToInt().let {
            binding.avg.text = when {
                it == 0 -> "0m"
                it < 1 -> "<1m"
                else -> HumanReadbilityUtil.formatSecondsDuration(
                    it * 60.0, 0, setOf("ms", "s")
                )
            }
        }

        binding.duration.text = "Daily Average, " + FormatUtil.formatDateRange(zoneId)

        // The click lambda passes the tapped entry's x, truncated to Int, to onValueClick.
        AppUsageWeekChartHelper.render(
            context,
            binding.barChart,
            UserHelper.getBarEntries(apps, slots, appTimeUsageTotal, 7)
        ) { entry ->
            onValueClick(entry.x.toInt())
        }
    }
}
