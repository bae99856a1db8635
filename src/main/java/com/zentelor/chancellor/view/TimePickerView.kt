/*
 * Shows a time picker made of hour, minute and AM/PM wheels, set to the current time on creation,
 * and reports each change as a 24-hour hour and a minute. At init the 24-hour setting is read
 * once; it picks between a 0–23 hour wheel with the AM/PM wheel hidden, and a 1–12 hour wheel plus
 * the AM/PM wheel. initValue turns a 24-hour time into wheel positions. getFinalHour does the
 * reverse for the listeners. Both depend on is24HourView, so a later change to the system setting
 * is not picked up by an existing view.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ViewTimePickerBinding
import com.zentelor.chancellor.helpers.FormatUtil
import com.orhanobut.logger.Logger
import java.text.DateFormatSymbols
import java.util.Calendar

class TimePickerView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {
    // Function form of onChanged, as the callers set it.
    @JvmName("assignOnChanged")
    fun setOnChanged(onChanged: ((hour: Int, minute: Int) -> Unit)?) {
        this.onChanged = onChanged
    }

    /**
     * Called after every wheel change with the hour already converted to 0–23; null means changes
     * are ignored.
     */
    var onChanged: ((hour: Int, minute: Int) -> Unit)? = null
    private val binding = ViewTimePickerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Fixed during init and read by initValue and getFinalHour, so both use the same hour mode.
     */
    private var is24HourView = false

    init {
        binding.pickerMinute.displayedValues = (0..59).map { String.format("%02d", it) }.toTypedArray()

        // localized
        val amPm = DateFormatSymbols().amPmStrings
        // Index 0 is taken as AM and 1 as PM; initValue and getFinalHour rely on that order.
        binding.pickerAmPm.displayedValues = (0..1).map {
            amPm[it]
        }.toTypedArray()

        is24HourView = FormatUtil.is24HourMode()

        if (is24HourView) {
            binding.pickerAmPm.visibility = View.GONE
            binding.pickerHour.displayedValues = (0..23).map { String.format("%02d", it) }.toTypedArray()
            initValueRange(binding.pickerHour, 0, 23)
        } else {
            binding.pickerAmPm.visibility = View.VISIBLE
            binding.pickerHour.displayedValues = (1..12).map { it.toString() }.toTypedArray()
            initValueRange(binding.pickerHour, 1, 12)
        }
        initValueRange(binding.pickerMinute, 0, 59)
        initValueRange(binding.pickerAmPm, 0, 1)
        // init value to Now
        val now = Calendar.getInstance()
        // Runs before the listeners are attached, so this starting value does not fire onChanged.
        initValue(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))

        // Each listener reads the other wheels' current values, so any single change reports the
        // whole time.
        binding.pickerHour.setOnValueChangedListener{_, _, newVal ->
            onChanged?.invoke(getFinalHour(newVal), binding.pickerMinute.value)
        }
        binding.pickerMinute.setOnValueChangedListener{_, _, newVal ->
            onChanged?.invoke(getFinalHour(binding.pickerHour.value), newVal)
        }
        binding.pickerAmPm.setOnValueChangedListener{_, _, _ ->
            onChanged?.invoke(getFinalHour(binding.pickerHour.value), binding.pickerMinute.value)
        }
    }

    private fun initValueRange(picker: NumberPickerView, minValue: Int, maxValue: Int) {
        picker.minValue = minValue
        picker.maxValue = maxValue
    }

    /**
     * Takes a 24-hour hour. Any exception from setting a wheel value is logged and not rethrown,
     * so a bad input can leave the minute set while the hour is unchanged.
     */
    fun initValue(hour: Int, minute: Int) {
        try {
            binding.pickerMinute.value = minute
           if (is24HourView) {
                binding.pickerHour.value = hour
            } else {
                // For example, 0 gives 12 AM, 12 gives 12 PM and 15 gives 3 PM, since a 12-hour
                // wheel has no 0.
                val hour12 = hour % 12
                binding.pickerHour.value = if (hour12 == 0) 12 else hour12
                binding.pickerAmPm.value = if (hour < 12) 0 else 1
            }
        } catch (e: Exception) {
            Logger.e(e.toString())
        }
    }

    /**
     * Maps a wheel hour back to 0–23. 12 AM gives 12 % 12 = 0, and 12 PM gives 0 + 12 = 12, so
     * midnight and noon survive the round trip.
     */
    private fun getFinalHour(hour: Int): Int {
        if (is24HourView) return hour
        return if (binding.pickerAmPm.value == 0) {
            // AM
            hour % 12
        } else {
            hour % 12 + 12
        }
    }
}
