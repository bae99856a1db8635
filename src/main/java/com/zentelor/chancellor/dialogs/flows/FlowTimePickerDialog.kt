/*
 * Bottom-sheet dialog for choosing a time range from timeItems; it reports the chosen index
 * through the callback and then dismisses itself. Index 0 is reached only through the "last 24
 * hours" shortcut, while the number picker lists indices 1 to size-1. Because of this, a picker
 * value is the timeItems index itself. Each way of leaving the dialog dismisses it, and the
 * callback runs only for Done and the two shortcuts.
 */
package com.zentelor.chancellor.dialogs.flows

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.databinding.DialogFlowTimePickerBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.dialogs.flows.views.TimeItem
import com.zentelor.chancellor.helpers.AnalyticsHelper

class FlowTimePickerDialog(
    context: Context,
    private val timeItems: List<TimeItem>,
    private val selectedItemIndex: Int, // This is not the recycler item index but the spinner item index
    val callback: (index:Int) -> Unit) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogFlowTimePickerBinding

    override fun isBottomSheetDialog(): Boolean {
        return true
    }

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogFlowTimePickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(FlowTimePickerDialog::class.java)

        with (binding) {
            // The picker value needs no conversion, because picker values line up with timeItems
            // indices.
            done.setOnClickListener {
                callback(timeRange.numberPicker.value)
                dismiss()
            }

            cancel.setOnClickListener {
                dismiss()
            }

            // The shortcuts skip the picker: this one reports the last index and the next reports
            // 0.
            viewLast1Hour.setClickListener {
                callback(timeItems.size - 1)
                dismiss()
            }

            viewLast24Hours.setClickListener {
                callback(0)
                dismiss()
            }

            val picker = timeRange.numberPicker
            // Index 0 is dropped from the labels, so with a minimum of 1 each value shows its own
            // item; for example, five items give values 1..4 showing timeItems[1]..[4].
            picker.displayedValues = (1 until timeItems.size).map { timeItems[it].text }.toTypedArray()
            timeRange.numberPicker.minValue = 1
            timeRange.numberPicker.wrapSelectorWheel = false
            timeRange.numberPicker.maxValue = timeItems.size - 1
            // When five items are given, an incoming 0 opens the wheel at value 4, the last entry.
            val index = selectedItemIndex.let {
                if (it == 0) {
                    // Index 0 is "last 24 hours", which the picker does not list
                    timeItems.size - 1
                } else
                    it
            }
            timeRange.numberPicker.value = index
            timeRange.valueText = timeItems[index].text


            // newVal stays within minValue..maxValue, so it can index timeItems directly to
            // refresh the label.
            timeRange.numberPicker.setOnValueChangedListener { picker, oldVal, newVal ->
                timeRange.valueText = timeItems[newVal].text
            }
            timeRange.numberPicker.visibility = View.VISIBLE
            timeRange.adjustLayout()

        }
    }

}
