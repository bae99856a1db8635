/*
 * Shows a box's usage per month as a bar chart, with an average over earlier months and a
 * first-to-last date title. initView gets the grouped months from YearlyHelper, averages all but
 * the last entry, and then passes the full list to updateChart. updateChart scales the bars and
 * hands them to the chart helper.
 */
package com.zentelor.chancellor.dialogs.features.datausage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ViewDataUsageMonthsChartViewBinding
import com.zentelor.chancellor.dialogs.features.datausage.helpers.GroupedMonthItem
import com.zentelor.chancellor.dialogs.features.datausage.helpers.YearlyHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.chart.DataUsageMonthsChartHelper
import com.zentelor.chancellor.model.FWBox
import com.github.mikephil.charting.data.BarEntry
import java.util.ArrayList
import kotlin.math.min

class MonthsChartView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(
    mContext, attrs
) {
    private val binding = ViewDataUsageMonthsChartViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun initView(box: FWBox) {
        val results = YearlyHelper.getGroupedItems(box)

        if (results.isNotEmpty()) {
            val withoutCurrentMonth = results.toMutableList()
            // The last entry is left out of the average only; updateChart still receives the full
            // list.
            withoutCurrentMonth.removeAt(results.count() - 1)

            // Months with no item or zero bytes are skipped, so 4 GB, 0 and 2 GB before the last
            // entry average to 3 GB.
            val withDataBeforeCurrentMonth = withoutCurrentMonth.filter { (it.item?.total ?: 0L) > 0 }
            binding.viewAvg.text = when {
                withDataBeforeCurrentMonth.isEmpty() -> "-"
                else -> HumanReadbilityUtil.convertBytes(withDataBeforeCurrentMonth.sumOf { it.item!!.total } / withDataBeforeCurrentMonth.count())
            }

            updateChart(box, results)
        } else {
            // With no months the chart helper still renders with no entries, but the average and
            // the title keep their previous text.
            updateChart(box, emptyList())
        }
    }

    private fun updateChart(box: FWBox, results: List<GroupedMonthItem>) {
        val entries = ArrayList<BarEntry>()

        val max = results.filter { it.item != null }.maxOfOrNull { it.item!!.total.toFloat() } ?: 0f
        // The cap is 1e5 below that size, and 1.5 times the largest month otherwise. Each non-zero
        // bar gets cap/200 added and is then clipped to the cap.
        val halfMax = if (max < 1e5f) 1e5f else max + max / 2
        results.forEachIndexed { index, groupedMonthItem ->
            if ((groupedMonthItem.item?.total ?: 0) > 0) {
                entries.add(BarEntry(index .toFloat(), min((groupedMonthItem.item?.total?.toFloat() ?: 0f) + halfMax / 200f, halfMax)))    /// add small offset so tiny values stay visible in chart
            }
        }

        DataUsageMonthsChartHelper.render(binding.barChart, entries, box)

        if (results.isNotEmpty()) {
            val firstDate = FormatUtil.formatDateYearWithMs(results[0].date)
            val lastDate = FormatUtil.formatDateYearWithMs(results[results.size - 1].date)

            val sDate = "$firstDate - $lastDate"
            binding.dateTitle.text = sDate
        }
    }
}
