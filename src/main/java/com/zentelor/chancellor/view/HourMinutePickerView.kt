/*
 * Builds a duration picker from an hour wheel (0 to 23) and a minute wheel (0 to 59). It reads and
 * writes the duration as a single total in minutes. A change to either wheel reports the new
 * combined total through onChanged.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.zentelor.chancellor.databinding.ViewHourMinutePickerBinding
import com.orhanobut.logger.Logger

class HourMinutePickerView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    val binding = ViewHourMinutePickerBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Labels start at 0, matching minValue 0, so label i is shown for value i.
        binding.minute.displayedValues = (0..59).map { "$it min" }.toTypedArray()
        binding.hour.displayedValues = (0..23).map {
            // Only the value 1 gets the singular label.
            if (it == 1) {
                "$it hour"
            } else {
                "$it hours"
            }
        }.toTypedArray()
        initValueRange(binding.hour, 0, 23)
        initValueRange(binding.minute, 0, 59)

        // Both listeners ignore the arguments they receive and recompute the total from both
        // wheels.
        binding.hour.setOnValueChangedListener { _, _, _ ->
            onChanged?.invoke(getValue())
        }

        binding.minute.setOnValueChangedListener { _, _, _ ->
            onChanged?.invoke(getValue())
        }
    }

    private fun initValueRange(picker: NumberPickerView, min: Int, max: Int) {
        picker.minValue = min
        picker.maxValue = max
    }

    /**
     * The argument is a total in minutes, for example 135 gives hour 2 and minute 15. An exception
     * raised while setting the values is logged rather than rethrown.
     */
    fun initValue(minute: Int) {
        try {
            binding.hour.value = minute / 60
            binding.minute.value = minute % 60
        } catch (err: Exception) {
            Logger.e(err.toString())
        }
    }

    /**
     * This is the inverse of initValue, for example 2 * 60 + 15 = 135.
     */
    fun getValue(): Int {
        return (binding.hour.value * 60 + binding.minute.value)
    }

    // Function form of onChanged, as the callers set it.
    @JvmName("assignOnChanged")
    fun setOnChanged(onChanged: ((Int) -> Unit)?) {
        this.onChanged = onChanged
    }

    var onChanged: ((Int) -> Unit)? = null
}
