/*
 * A bottom dialog that edits either the upload or the download bandwidth limit in a block rule's
 * QosExtraData, chosen by direction. onCreate reads the stored limit into mLimit, fills the rate
 * input with a display value and unit, and wires validation and the save button. Whenever the
 * input loses focus, updateButtons enables saving only if the entry validates and its rate differs
 * from mLimit. Saving writes the rate back into the rule, calls updateCallback and dismisses.
 * binding is lateinit, so setBinding must run before onCreate touches it.
 */
package com.zentelor.chancellor.dialogs.qos

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.constants.Constants
import com.zentelor.chancellor.databinding.DialogBandwidthLimitBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.HumanReadbilityUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.model.BlockRule
import com.zentelor.chancellor.model.QosExtraData
import java.math.BigDecimal

class BandwidthLimitDialog(context: Context, val direction: String, val rule: BlockRule, val updateCallback: () -> Unit) : AbstractBottomDialog2(context) {

    private lateinit var binding: DialogBandwidthLimitBinding

    // Limit currently stored for the direction; NaN means no limit
    private var mLimit: Double = Double.NaN

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogBandwidthLimitBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    /**
     * This runs through CoroutinesUtil.coroutineMain before it reads the views. The rate check
     * comes from the input view's rateValue, while the length check uses the raw text.
     */
    private fun updateButtons() {
        CoroutinesUtil.coroutineMain {
            var needEnable = false
            val valueText = binding.limit.editText.text.toString()
            if (validate(valueText) && !binding.limit.rateValue.equals(mLimit)) {
                needEnable = true
            }
            binding.navbar.enableRightClick(needEnable)
        }
    }

    // An empty value (NaN) is valid; otherwise it must lie within 0.001..10000 and be at most 6 characters
    private fun validate(value: String): Boolean {
        // Any exception thrown while reading rateValue counts as invalid input instead of
        // propagating. For example, the text "1234567" fails the length cap even when its rate is
        // in range.
        try {
            val limitValue = binding.limit.rateValue
            return (limitValue.isNaN() || (limitValue >= 0.001 && limitValue <= 10000)) && value.length <= 6
        } catch (_: Exception) {
            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsHelper.recordScreenEntered(BandwidthLimitDialog::class.java)

        binding.navbar.setLeftClick {
            DialogUtil.closeKeyboard(binding.limit.editText)
            dismiss()
        }
        // The rate is stored only in the field that matches direction. If extraData is not
        // QosExtraData, or direction is neither value, nothing is stored, yet updateCallback still
        // runs and the dialog still closes.
        binding.navbar.setRightClick {
            DialogUtil.closeKeyboard(binding.limit.editText)
            val data = (rule.extraData as? QosExtraData)
            if (direction == "upload") {
                data?.uploadLimit = binding.limit.rateValue
            }
            else if (direction == "download"){
                data?.downloadLimit = binding.limit.rateValue
            }
            updateCallback()
            dismiss()
        }

        setTwoLayerTheme()

        val data = (rule.extraData as? QosExtraData)

        // Missing QoS data, a missing field, or an unknown direction all start as NaN, which means
        // no limit.
        mLimit = when (direction) {
            "upload" -> {
                data?.uploadLimit  ?: Double.NaN
            }
            "download" -> {
                data?.downloadLimit ?: Double.NaN
            }
            else -> {
                Double.NaN
            }
        }

        // getLimitRate splits the stored limit into a display value and unit. BigDecimal prints
        // that value without exponent notation, and a trailing ".0" is removed, so 5.0 shows as
        // "5".
        val rate = HumanReadbilityUtil.getLimitRate(mLimit)
        binding.limit.editText.inputType = InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL
        binding.limit.editText.hint = LocalizationUtil.getString(R.string.main_policy_qos_create_bandwidth_none)
        binding.limit.editText.setText(
            if (mLimit.isNaN())
                ""
            else
                BigDecimal(rate.value.toString()).toPlainString().removeSuffix(".0")
        )
        // With no limit stored, the unit picker defaults to the second entry of
        // Constants.RATE_UNITS. Otherwise it uses the unit returned by getLimitRate.
        binding.limit.setupView(
            Constants.RATE_UNITS,
            if (mLimit.isNaN())
                Constants.RATE_UNITS[1]
            else
                rate.unit
        )
        binding.limit.onInputBlurred = {
            updateButtons()
        }
        // This applies the same rules as validate but returns messages to display. Empty text
        // returns no errors because an empty field stands for no limit.
        binding.limit.validate = setValidate@{
            val errors: MutableList<String> = ArrayList()
            if (it.isEmpty()) return@setValidate errors
            val limitValue = binding.limit.rateValue
            if (!limitValue.isNaN() && (limitValue < 0.001 || limitValue > 10000) || it.length > 6) {
                errors.add("The bandwidth limit must be within the range of 1 Kbps to 10,000 Mbps.")
            }

            errors
        }
        if (direction == "upload") {
            binding.navbar.setCenterText(LocalizationUtil.getString(R.string.policy_traffic_direction_upload_limit))
        }
        else
            binding.navbar.setCenterText(LocalizationUtil.getString(R.string.policy_traffic_direction_download_limit))
        // Touching the dialog body blurs every input. Returning false leaves the touch unconsumed.
        binding.dialog.setOnTouchListener { _: View, _ ->
            blurAllInputs()
            false
        }
        this.onKeyboardChanged {
            blurAllInputs()
        }
        mEditViewItems.add(binding.limit)
        binding.limit.editText.requestFocus()
        DialogUtil.showKeyboard()

        // This sets the save button's starting state before any blur event has happened.
        updateButtons()
    }
}
