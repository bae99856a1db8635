/*
 * Lets the user pick either the last 24 hours or one of the last 24 clock hours, and turns that
 * choice into flow query bounds. initView builds the items from the current time and preselects
 * the hour matching timeTarget. It then wires a picker dialog whose choice updates
 * selectedItemIndex and the label before calling onSelect. getFlowsQueryParams reads the selected
 * item, so it needs initView to have filled timeItems.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewFlowTimePickerBinding
import com.zentelor.chancellor.dialogs.flows.FlowTimePickerDialog
import com.zentelor.chancellor.dialogs.flows.helpers.FlowsQueryParams
import com.zentelor.chancellor.helpers.DateHelper
import com.zentelor.chancellor.helpers.FormatUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import java.util.Calendar

class FlowTimePickerView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    /**
     * Index into timeItems, where 0 is the whole-24-hours entry and 1 to 24 are single hours,
     * oldest first.
     */
    var selectedItemIndex = 0
    val binding: ViewFlowTimePickerBinding = ViewFlowTimePickerBinding.inflate(LayoutInflater.from(context), this, true)
    val timeItems: MutableList<TimeItem> = mutableListOf()

    val isLast24HourSelected: Boolean
        get() = selectedItemIndex == 0

    fun getFlowsQueryParams(flowType: String, target: String): FlowsQueryParams {
        val beginRange = timeItems[selectedItemIndex].beginTime
        // The window is in seconds; for example, begin B gives B to B+86400 for the 24-hour entry,
        // or B to B+3600 with needHourBound set for a single hour.
        val endRange = if (isLast24HourSelected) 24 * 3600 else 3600

        return FlowsQueryParams(
            flowType = flowType,
            target = target,
            beginMinTs = beginRange,
            endMaxTs = beginRange + endRange,
            needHourBound = !isLast24HourSelected
        )
    }

    fun initView(
        context: Context,
        timeTarget: Long,
        onSelect: () -> Unit
    ) {
        buildItems(timeTarget)

        binding.text1.text = timeItems[selectedItemIndex].text

        binding.container.setOnClickListener {
            FlowTimePickerDialog(context, timeItems, selectedItemIndex) { selectedItemIndex ->
                this.selectedItemIndex = selectedItemIndex
                binding.text1.text = timeItems[selectedItemIndex].text

                onSelect()
            }.show()
        }
    }

    private fun toHour(ts: Long): Int {
        // A zero target gives -1, which matches no hour, so buildItems leaves selectedItemIndex as
        // it was.
        if (ts == 0L) return -1

        // Converts epoch seconds to the hour of day in the device's default time zone.
        return Calendar.getInstance().also {
            it.timeInMillis = ts * 1000
        }.get(Calendar.HOUR_OF_DAY)
    }
    
    private fun buildItems(timeTarget: Long) {
        val targetHour = toHour(timeTarget)
        timeItems.clear()

        val currentCal = Calendar.getInstance()
        currentCal.timeInMillis = System.currentTimeMillis()
        // Moves to the top of the current hour, then back 23 hours, so the first hourly item
        // starts 23 hours before the current hour.
        currentCal.set(Calendar.MINUTE, 0)
        currentCal.set(Calendar.SECOND, 0)
        currentCal.add(Calendar.HOUR_OF_DAY, -23)

        // Entry 0 is the whole-24-hours item and shares its begin time with the earliest hour.
        timeItems.add(TimeItem(currentCal[Calendar.HOUR_OF_DAY], currentCal.timeInMillis / 1000))

        // Adds 24 hourly items at indexes 1 to 24; for example, at 14:37 they run from 15:00
        // yesterday to 14:00 today.
        for (i in 0..23) {
            val hour = currentCal[Calendar.HOUR_OF_DAY]
            timeItems.add(TimeItem(hour, currentCal.timeInMillis / 1000))

            if (hour == targetHour) {
                // The offset of one skips the 24-hour entry; if an hour appears twice, the later
                // match wins.
                selectedItemIndex = i + 1
            }

            currentCal.add(Calendar.HOUR, 1)
        }

        timeItems.forEachIndexed f@{index, item ->
            val beginTime = if (DateHelper.isYesterday(item.beginTime.toDouble())) {
                "Yesterday, ${FormatUtil.formatHour(item.beginHour)}"
            } else {
                "Today, ${FormatUtil.formatHour(item.beginHour)}"
            }

            // Index 24 is the current hour, so its label ends with the charts_xaxis_formatter
            // string instead of the next hour; other hours end at the following hour, with 23
            // wrapping to 0.
            when (index) {
                0 -> {
                    item.text = LocalizationUtil.getString(R.string.flow_view_last_24_title)
                }
                24 -> {
                    item.text = "$beginTime - ${LocalizationUtil.getString(R.string.charts_xaxis_formatter)}"
                }
                else -> {
                    val hour = if (item.beginHour == 23) 0 else item.beginHour + 1
                    item.text = "$beginTime - ${FormatUtil.formatHour(hour)}"
                }
            }
        }
    }
}
