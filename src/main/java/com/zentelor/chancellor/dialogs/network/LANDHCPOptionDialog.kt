/*
 * Edits one DHCP option as a numeric code and a text value in a bottom dialog. Each field's blur
 * handler copies its text into newCode or newValue and then reruns updateSubmitButton. That method
 * enables the save action only for a pair that is filled, in range, unused and changed. Saving
 * calls beforeSave and hasInputError, then hands the pair to updateCallback and dismisses. A
 * non-empty optionCode shows the delete button; an empty one focuses the code field and opens the
 * keyboard instead.
 */
package com.zentelor.chancellor.dialogs.network

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.DialogLanDhcpOptionBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

class LANDHCPOptionDialog(
    context: Context,
    val existingCodes: List<String>,
    val optionCode: String,
    val optionValue: String,
    val updateCallback: (String, String) -> Unit,
    val deleteCallback: () -> Unit
): AbstractBottomDialog2(context) {
    private lateinit var binding: DialogLanDhcpOptionBinding
    /**
     * Working copies start as the passed values and change only in the fields' blur handlers.
     */
    var newCode = optionCode
    var newValue = optionValue

    override fun setBinding(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogLanDhcpOptionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        return binding.root
    }

    private fun updateSubmitButton() {
        if (newCode.isEmpty() || newValue.isEmpty()) {
            binding.navbar.enableRightClick(false)
            return
        }

        // Text that does not parse counts as 0 here, so the field's own validator is what rejects
        // it.
        val codeInt = newCode.toIntOrNull() ?: 0
        if (codeInt > 255 || codeInt < 0) {
            binding.navbar.enableRightClick(false)
            return
        }

        if (existingCodes.contains(newCode)) {
            binding.navbar.enableRightClick(false)
            return
        }

        // Even a valid pair stays disabled until it differs from the original; for example, an
        // unchanged code "3" with an unchanged value gives false.
        binding.navbar.enableRightClick(newCode != optionCode || newValue != optionValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(LANDHCPOptionDialog::class.java)
        setTwoLayerTheme()

        binding.navbar.setLeftClick {
            blurAllInputs()
            dismiss()
        }
        binding.navbar.setRightClick {
            beforeSave()
            // Save stops here while any field still reports a validation error, leaving the dialog
            // open.
            if (hasInputError()) return@setRightClick

            updateCallback(newCode, newValue)
            dismiss()
        }
        onKeyboardChanged { blurAllInputs() }

        binding.optionCode.apply {
            text.setText(newCode)
            setRequired(true)
            onInputBlurred = {
                // Strip leading zeros so the code matches its numeric form
                if (it.length > 1 && it.startsWith("0")) {
                    // A lone "0" is kept because the length must exceed 1, "007" becomes "7", and
                    // "00" becomes empty, which disables saving.
                    newCode = it.trimStart('0')
                    text.setText(newCode)
                } else {
                    newCode = it
                }
                updateSubmitButton()
            }
            setInputType(InputType.TYPE_CLASS_NUMBER)
            validate = {
                val errors = mutableListOf<String>()
                val numValue = it.toIntOrNull() ?: 0
                if (numValue !in 0..255 || numValue.toString() != it) {
                    errors.add(LocalizationUtil.getString(R.string.nm_network_dhcp_option_add_error1))
                } else if (existingCodes.contains(it)) {
                    errors.add(LocalizationUtil.getStringMustache(R.string.nm_network_dhcp_option_add_error2, "num", numValue))
                }
                errors
            }
            adjustLayout()
        }

        binding.optionValue.apply {
            text.setText(newValue)
            setRequired(true)
            onInputBlurred = {
                newValue = it
                updateSubmitButton()
            }
            adjustLayout()
        }

        mEditViewItems.add(binding.optionCode)
        mEditViewItems.add(binding.optionValue)

        if (optionCode.isNotEmpty()) {
            binding.deleteOption.apply {
                visibility = View.VISIBLE
                setButtonTextRed()
                setClickListener {
                    deleteCallback()
                    dismiss()
                }
            }
        } else {
            binding.optionCode.text.requestFocus()
            DialogUtil.showKeyboard()
        }

        // Touching the dialog background blurs the fields, committing their text; returning false
        // leaves the touch unconsumed.
        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            false
        }

        // Sets the initial button state, so a new option with empty fields starts with saving
        // disabled.
        updateSubmitButton()
    }
}
