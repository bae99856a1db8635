/*
 * Lets the user pick either the whole last 24 hours or one hourly slot within them, shown as a
 * tappable label. initView first calls buildItems, which fills timeItems with 25 entries. It then
 * shows the selected entry's text. A tap opens FlowTimePickerDialog with the same list and current
 * index. The dialog's callback stores the new index, updates the label and then calls onSelect, so
 * callers read selectedItemIndex or isLast24HourSelected after onSelect fires.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.dialogs.flows.FlowTimePickerDialog
import com.zentelor.chancellor.utils.DateUtil
import com.zentelor.chancellor.utils.FormatUtil
import com.zentelor.chancellor.utils.LocalizationUtil
import java.util.Calendar

class FlowTimePickerView(val mContext: Context, attributeSet: AttributeSet?): LinearLayout(mContext, attributeSet) {
    val timeItems = mutableListOf<TimeItem>()
    /**
     * Index into timeItems: 0 means the whole 24-hour range and 1 to 24 mean single hours; it
     * resets to 0 on every buildItems call.
     */
    var selectedItemIndex = 0
        private set

    fun isLast24HourSelected(): Boolean {
        return selectedItemIndex == 0
    }

    init {
        inflate(context, R.layout.view_flow_time_picker, this)
    }

    fun initView(timeTarget: Long, flowTarget: String, onSelect: () -> Unit) {
        buildItems(timeTarget)
        findViewById<TextView>(R.id.text1).text = timeItems[selectedItemIndex].text
        findViewById<LinearLayout>(R.id.container).setOnClickListener {
            FlowTimePickerDialog(mContext, timeItems, flowTarget, selectedItemIndex, {
                selectedItemIndex = it
                findViewById<TextView>(R.id.text1).text = timeItems[it].text
                onSelect()
            }).show()
        }
    }

    private fun toHour(time: Long): Int {
        // A zero timeTarget yields -1, which matches no hour, so the last-24 entry stays selected.
        if (time == 0L) return -1

        val calendar = Calendar.getInstance()
        // timeTarget is in seconds, so it is scaled to milliseconds before the local hour is read.
        calendar.timeInMillis = time * 1000
        return calendar.get(Calendar.HOUR_OF_DAY)
    }

    private fun buildItems(timeTarget: Long) {
        val hour = toHour(timeTarget)

        timeItems.clear()
        val calendar = Calendar.getInstance()

        calendar.timeInMillis = System.currentTimeMillis()
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        // Steps back 23 hours from the current hour. For example, at 14:37 this lands on 15:00
        // yesterday, so the slots run from 15 through 14.
        calendar.add(Calendar.HOUR_OF_DAY, -23)
        // Entry 0 shares its start time with entry 1 and stands for the whole range; its text is
        // replaced below.
        timeItems.add(TimeItem(calendar.get(Calendar.HOUR_OF_DAY), calendar.timeInMillis / 1000L))

        selectedItemIndex = 0
        for (i in 0 .. 23) {
            val hourOfDay = calendar.get(Calendar.HOUR_OF_DAY)
            timeItems.add(TimeItem(hourOfDay,  calendar.timeInMillis / 1000L))
            // When the same hour occurs more than once in the 24 slots, the last one wins. In the
            // 14:37 example, a target hour of 3 gives i = 12 and index 13.
            if (hourOfDay == hour) {
                selectedItemIndex = i + 1
            }

            calendar.add(Calendar.HOUR_OF_DAY, 1)
        }



        timeItems.forEachIndexed { index, timeItem ->
            val text: String
            if (DateUtil.isYesterday(timeItem.beginTime)) {
                text = "Yesterday, ${FormatUtil.formatHour(timeItem.beginHour)}"
            } else {
                text = "Today, ${FormatUtil.formatHour(timeItem.beginHour)}"
            }

            when (index) {
                0 -> {
                    timeItem.text = LocalizationUtil.getString(R.string.flow_view_last_24_title)
                }
                // Index 24 is the slot for the current hour, whose end is labelled with the
                // charts_xaxis_formatter string rather than the next hour.
                24 -> {
                    timeItem.text = "$text - ${LocalizationUtil.getString(R.string.charts_xaxis_formatter)}"
                }
                else -> {
                    // The end hour wraps from 23 to 0.
                    timeItem.text = "$text - ${FormatUtil.formatHour(if (timeItem.beginHour == 23) 0 else timeItem.beginHour + 1)}"
                }
            }
        }
    }
}
