/*
 * Shows one month's data usage as a daily bar chart, with a daily average, the month total and a
 * date-range title. initView computes the average from the raw download and upload samples of the
 * grouped item. It then calls updateChart, which builds bars from the item's daily list and passes
 * them, with the raw item, to the chart helper.
 */
package com.zentelor.chancellor.dialogs.features.datausage.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.data.FWMonthlyDataUsage
import com.zentelor.chancellor.databinding.ViewDataUsageDaysChartViewBinding
import com.zentelor.chancellor.dialogs.features.datausage.helpers.DailyItem
import com.zentelor.chancellor.dialogs.features.datausage.helpers.GroupedMonthItem
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.chart.DataUsageDaysChartHelper
import com.github.mikephil.charting.data.BarEntry
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.min

class DaysChartView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(
    mContext, attrs
) {
    private val binding = ViewDataUsageDaysChartViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each download entry is read as [epoch, bytes], and the upload entry at the same index adds
     * its bytes, or 0 when the upload list is shorter. Today's entry is skipped and zero totals
     * are dropped, so a partial or idle day doesn't lower the average.
     */
    private fun getTotals(item: FWMonthlyDataUsage): List<Long> {
        val totals = mutableListOf<Long>()

        item.download.forEachIndexed { index, downloadEventList ->
            val epoch = (downloadEventList[0] as Number).toLong()
            var total = 0L
            if (!DateHelper.isToday(epoch.toDouble())) {
                val down = (downloadEventList[1] as Number).toLong()
                val up = item.upload.getOrNull(index)?.let { (it[1] as Number).toLong() } ?: 0L
                total += down + up
                totals.add(total)
            }
        }

        return totals.filter { it > 0 }
    }

    fun initView(groupedMonthItem: GroupedMonthItem) {

        groupedMonthItem.item?.let { item ->
            val totals = getTotals(item)
            binding.avg.text = if (totals.isEmpty()) {
                "-"
            } else {
                // Integer division truncates: totals 300 and 250 give 275, and totals 1 and 2 give
                // 1.
                HumanReadbilityUtil.convertBytes(totals.sum() / totals.size)
            }
        }

        updateChart(groupedMonthItem)
    }

    private fun updateChart(groupedMonthItem: GroupedMonthItem) {
        binding.datePart.visibility = View.VISIBLE

        val entries = ArrayList<BarEntry>()
        val items: List<DailyItem> = groupedMonthItem.items
        val max = items.maxOfOrNull { it.total.toFloat() } ?: 0f
        // The bar cap is 1e5 when the busiest day is below that, and 1.5 times the busiest day
        // otherwise; for example, a max of 2,000,000 gives a cap of 3,000,000.
        val halfMax = if (max < 1e5f) 1e5f else max + max / 2
        items.forEachIndexed { index, dailyItem ->
            if (dailyItem.total > 0) {
                val y = dailyItem.total
                // With that cap the offset is 15,000, so a 1,000-byte day plots at 16,000. The x
                // value is the day's position in items, so zero days leave gaps instead of
                // shifting later bars left.
                entries.add(BarEntry(index .toFloat(), min(y + halfMax / 200f, halfMax)))    /// add small offset so tiny values stay visible in chart
            }
        }

        // Without a monthly item the chart, the date title and the total keep whatever they showed
        // before.
        groupedMonthItem.item?.let { item ->
            DataUsageDaysChartHelper.render(binding.barChart, entries, item)

            val days = DataUsageDaysChartHelper.getDays(item)
            if (days.isNotEmpty()) {
                binding.dateTitle.text = LocalizationUtil.getStringMustache(R.string.dataUsage_daily_duration_title,
                    *arrayOf("duration", formatDateRange(days.first(), days.last()))
                )
            }

            binding.total.text = HumanReadbilityUtil.convertBytes(item.total)
        }
    }

    private fun formatDateRange(start: Date, end: Date): String {
        // Calendar.getInstance uses the device's default time zone, which decides which month and
        // day each timestamp falls in.
        val startCal = Calendar.getInstance().apply { timeInMillis = start.time }
        val endCal = Calendar.getInstance().apply { timeInMillis = end.time }

        // Only the month fields are compared, and the year is printed once, taken from the end
        // date.
        return if (startCal.get(Calendar.MONTH) == endCal.get(Calendar.MONTH)) {
            // Same month: the end shows only the day of month
            "${FormatUtil.formatMonthDayWithMs(start.time)} - ${endCal.get(Calendar.DAY_OF_MONTH)}, ${endCal.get(Calendar.YEAR)}"
        } else {
            // Different months: the end shows month and day
            "${FormatUtil.formatMonthDayWithMs(start.time)} - ${FormatUtil.formatMonthDayWithMs(end.time)}, ${endCal.get(Calendar.YEAR)}"

        }
    }
}
