/*
 * Lets the user pick one integer from options on a NumberPicker and submit it. The picker works on
 * indexes into options, while newValue holds the chosen value; the result row and the save button
 * follow each scroll. Callers hook in through initDialog, which runs during onCreate once the
 * binding exists, and through submitAction, which receives the value but does not close the
 * dialog.
 */
package com.zentelor.chancellor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogSelectValueBinding
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.LocalizationUtil

class SelectValueDialog(
    context: Context,
    val options: List<Int>,
    val initValue: Int,
    val rightText: String = LocalizationUtil.getString(R.string.save),
): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogSelectValueBinding

    private var currentIndex: Int = 0
    private var newValue: Int = initValue

    var initDialog: ((dialog: SelectValueDialog) -> Unit)? = null
    var submitAction: ((newValue: Int) -> Unit)? = null

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogSelectValueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun setOptions() {
        val timeSelections = mutableListOf<Int>()

        for(i in options.indices) {
            val time = options[i]

            // There is no break, so with duplicates the last match wins. If initValue is absent,
            // currentIndex stays 0, and the picker starts on the first option while the result row
            // still shows initValue. For example, options [5,10,15] with initValue 10 give index
            // 1.
            if(time == initValue) currentIndex = i
            timeSelections.add(time)
        }

        binding.numberPicker.displayedValues = timeSelections.map { it.toString() }.toTypedArray()
        binding.numberPicker.wrapSelectorWheel = false

        binding.numberPicker.minValue = 0
        binding.numberPicker.maxValue = timeSelections.size - 1
        binding.numberPicker.value = currentIndex

        binding.numberPicker.setOnValueChangedListener { _, _, newIndex ->
            val time = options[newIndex]
            currentIndex = newIndex

            binding.result.setValueText(time.toString())
            newValue = time

            // Save is enabled only while the value differs from initValue; scrolling back to it
            // disables save again.
            binding.navbar.enableRightClick(initValue != newValue)
        }

        binding.numberPicker.isVisible = true
    }

    /**
     * Needs binding, so call it from initDialog or later.
     */
    fun setKeyText(keyText: String) {
        binding.result.setKeyText(keyText)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initDialog?.invoke(this)
        AnalyticsHelper.recordScreenEntered(SelectValueDialog::class.java)

        binding.result.setValueText(initValue.toString())
        binding.result.hideBottomLine()

        binding.navbar.setRightText(rightText)
        binding.navbar.setLeftClick { dismiss() }
        setTwoLayerTheme()

        binding.navbar.setRightClick {
            submitAction?.invoke(newValue)
        }
        binding.navbar.enableRightClick(false)

        setOptions()
    }
}
