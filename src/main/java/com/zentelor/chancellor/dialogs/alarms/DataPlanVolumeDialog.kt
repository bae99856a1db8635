/*
 * A bottom dialog for editing a data plan volume: the field is prefilled from initValue through
 * HumanReadbilityUtil.getBytes, and the right navbar button passes the entered value to callback.
 * The left button closes the keyboard and dismisses without calling back. The right button is
 * enabled only when the text parses to at least 0.01 and the field's value differs from initValue.
 * updateButtons rechecks this at creation and whenever the input loses focus.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.databinding.DialogDataPlanVolumeBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import java.math.BigDecimal

class DataPlanVolumeDialog(
    context: Context,
    private val initValue: Double,
    val unit: String = "GB",
    val callback: (dialog: DataPlanVolumeDialog, value: Double) -> Unit
) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogDataPlanVolumeBinding

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogDataPlanVolumeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(DataPlanVolumeDialog::class.java)

        binding.navbar.setLeftClick {
            DialogUtil.closeKeyboard(binding.dataUsagePlan.editText)
            dismiss()
        }

        binding.navbar.setRightClick {
            DialogUtil.closeKeyboard(binding.dataUsagePlan.editText)
            // The dialog is not dismissed here; callback receives the dialog so it can decide when
            // to close it.
            callback.invoke(this, binding.dataUsagePlan.getDataUsageValue())
        }

        setTwoLayerTheme()

        binding.dataUsagePlan.editText.requestFocus()
        DialogUtil.showKeyboard()

        binding.dataUsagePlan.setupView(Constants.DATA_USAGE_UNITS, unit)
        binding.dataUsagePlan.setOnInputBlurred { updateButtons() }

        val initialValue = HumanReadbilityUtil.getBytes(initValue, "GB", "TB")
        // NaN gives an empty hint; building a BigDecimal from the string form prints plain
        // notation rather than exponent form, so 1.0E-4 becomes 0.0001.
        val hint = if (initialValue.value.isNaN()) "" else BigDecimal(initialValue.value.toString()).toPlainString()
        binding.dataUsagePlan.editText.hint = hint
        binding.dataUsagePlan.editText.setText(hint)

        // Tapping outside the input hides the keyboard; the touch is not consumed
        binding.dialog.setOnTouchListener { _, _ ->
            if (binding.dataUsagePlan.editText.isFocused) DialogUtil.closeKeyboard(binding.dataUsagePlan.editText)
            false
        }

        updateButtons()
    }

    private fun updateButtons() {
        // The early return@coroutineMain after enabling skips the disable call below it.
        CoroutinesUtil.coroutineMain {
           val input = binding.dataUsagePlan.editText.text.toString()

            if (input.isNotEmpty()) {
                if (validate(input)) {
                    // The value read through getDataUsageValue is compared with initValue, not the
                    // raw text.
                    if (binding.dataUsagePlan.getDataUsageValue() != initValue) {
                        binding.navbar.enableRightClick(true)
                        return@coroutineMain
                    }
                }
                binding.navbar.enableRightClick(false)
            }
            else binding.navbar.enableRightClick(false)

        }
    }
    private fun validate(value: String): Boolean {
        return try {
            // Text that fails to parse throws and counts as invalid, and "0.005" fails the 0.01
            // minimum.
            value.toDouble() >= 0.01
        } catch (e: Exception) {
            false
        }
    }

}
