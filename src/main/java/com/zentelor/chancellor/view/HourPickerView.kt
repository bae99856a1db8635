/*
 * Builds an hour-of-day picker that shows either a 24-hour wheel or a 12-hour wheel plus an AM/PM
 * wheel. The choice comes from FormatUtil once, at construction. The picker starts at the current
 * hour. Whichever wheel changes, the listeners report the hour in 0 to 23 form through onChanged.
 * initValue and getFinalHour convert between that form and the wheels.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ViewHourPickerBinding
import com.zentelor.chancellor.helpers.FormatUtil
import com.orhanobut.logger.Logger
import java.text.DateFormatSymbols
import java.util.Calendar

class HourPickerView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    val binding = ViewHourPickerBinding.inflate(LayoutInflater.from(context), this, true)
    private var is24HourView = false

    init {
        // AM/PM labels come from the default locale's date format symbols, with index 0 for AM and
        // 1 for PM.
        val amPmStrings = DateFormatSymbols().amPmStrings
        binding.amPm.displayedValues = (0..1).map { amPmStrings[it] }.toTypedArray()
        // The mode is fixed here, so a later change to the system setting does not reach an
        // existing view.
        is24HourView = FormatUtil.is24HourMode()
        if (is24HourView) {
            binding.amPm.visibility = GONE
            binding.hour.displayedValues = (0..23).map { String.format("%02d:00", it)}.toTypedArray()
            initValueRange(binding.hour, 0, 23)
        } else {
            binding.amPm.visibility = VISIBLE
            // In 12-hour mode the wheel values run from 1 to 12, so label index 0 belongs to value
            // 1.
            binding.hour.displayedValues = (1..12).map { "$it:00" }.toTypedArray()
            initValueRange(binding.hour, 1, 12)
        }
        initValueRange(binding.amPm, 0, 1)
        initValue(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))

        // The hour listener uses the new value it is given. The AM/PM listener reads the hour
        // wheel's current value instead.
        binding.hour.setOnValueChangedListener { _, _, value ->
            onChanged?.invoke(getFinalHour(value))
        }

        binding.amPm.setOnValueChangedListener { _, _, _ ->
            onChanged?.invoke(getFinalHour(binding.hour.value))
        }
    }

    private fun initValueRange(picker: NumberPickerView, min: Int, max: Int) {
        picker.minValue = min
        picker.maxValue = max
    }

    fun initValue(hour: Int) {
        try {
            if (is24HourView) {
                binding.hour.value = hour
            } else {
                // For example, 0 gives 12 AM, 12 gives 12 PM, and 13 gives 1 PM.
                val h = hour % 12
                binding.hour.value = if (h == 0) 12 else h
                binding.amPm.value = if (hour < 12) 0 else 1
            }
        } catch (err: Exception) {
            Logger.e(err.toString())
        }
    }

    private fun getFinalHour(value: Int): Int {
        if (is24HourView) {
            return value
        }

        // In 12-hour mode, 12 AM maps to 0, 12 PM maps to 12 and 1 PM maps to 13, because 12 % 12
        // is 0.
        return if (binding.amPm.value == 0) (value % 12) else ((value % 12) + 12)
    }

    // Function form of onChanged, as the callers set it.
    @JvmName("assignOnChanged")
    fun setOnChanged(onChanged: ((Int) -> Unit)?) {
        this.onChanged = onChanged
    }

    var onChanged: ((Int) -> Unit)? = null
}
