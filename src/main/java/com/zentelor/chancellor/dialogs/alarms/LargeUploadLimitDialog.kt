/*
 * Shows a bottom dialog for editing a large-upload limit typed in MB, accepts 50 to 1000, and
 * saves it through FWAlarmApi. The right navbar action validates the input, calls the API on an IO
 * context, and on success updates fwBox, refreshes its cache, runs callback and dismisses.
 * updateButtons re-evaluates the save action each time the input loses focus, while the validator
 * supplies the error messages.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zentelor.chancellor.R
import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.databinding.DialogLargeUploadLimitBinding
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil

class LargeUploadLimitDialog(context: Context, private val initValue: Long, val callback: () -> Unit) : AbstractBottomDialog2(context) {
    lateinit var binding : DialogLargeUploadLimitBinding

    override fun setBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        binding =
            DialogLargeUploadLimitBinding.inflate(layoutInflater)

        setContentView(binding.root)

        return binding.root
    }

    private fun updateButtons() = CoroutinesUtil.coroutineMain {
        val text = binding.uploadLimit.editText.text.toString()

        if (text.isNotEmpty()) {
            // Non-numeric text such as "abc" falls back to 0, which fails the range check and
            // disables save; "49" disables it and "1000" enables it.
            val newValue = text.toIntOrNull() ?: 0
            if (newValue >= 50 && newValue <= 1000) {
                binding.navbar.enableRightClick(true)
            } else {
                binding.navbar.enableRightClick(false)
            }
        } else {
            // Empty text keeps save enabled, matching the validator, which reports no errors for
            // an empty value.
            binding.navbar.enableRightClick(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AnalyticsHelper.recordScreenEntered(LargeUploadLimitDialog::class.java)

        binding.navbar.setLeftClick {
            DialogUtil.closeKeyboard(binding.uploadLimit.editText)
            dismiss()
        }

        binding.navbar.setRightClick {
            beforeSave()
            // The save request is skipped entirely while any input reports an error, so the API is
            // never called with an out-of-range value.
            if(hasInputError()) return@setRightClick

            CoroutinesUtil.coroutineMain {
                binding.uploadLimit.editText.clearFocus()
                DialogUtil.closeKeyboard(binding.uploadLimit.editText)

                DialogUtil.waitingForResponseStart()

                val limit = binding.uploadLimit.getValue()
                // Only the network call runs on the IO context; the UI updates before and after it
                // stay on the main coroutine.
                val result = CoroutinesUtil.withContextIO { FWAlarmApi.setLargeUploadLimitAsync(fwBox, limit) }

                DialogUtil.waitingForResponseDone()

                if (result.isValid) {
                    fwBox.largeUploadLimit = limit
                    // A "policy" batch entry is optional; when present, its dataJSON must be
                    // non-null or the !! throws.
                    result.getBatchResult("policy")?.run {
                        fwBox.mPolicy.fromJSON(dataJSON!!)
                    }
                    fwBox.updateCache()
                    callback()
                    dismiss()
                } else {
                    DialogUtil.showErrorMessage(result)
                }
            }
        }

        setTwoLayerTheme()

        binding.uploadLimit.setValidate { value ->
            val errorList = ArrayList<String>()
            if (value.isEmpty()) {
                return@setValidate errorList
            }
            val newValue = value.toIntOrNull() ?: 0

            if (newValue < 50) {
                errorList.add(LocalizationUtil.getString(R.string.alarm_setting_large_upload2_threshold_error_min))
            }
            if (newValue > 1000) {
                errorList.add(LocalizationUtil.getString(R.string.alarm_setting_large_upload2_threshold_error_max))
            }
            return@setValidate errorList
        }
        binding.uploadLimit.setupView("MB")
        binding.uploadLimit.setOnInputBlurred { updateButtons() }

        // values are stored in bytes, shown in MB
        binding.uploadLimit.editText.hint = (fwBox.defaultLargeUpload2TxMin / 1000000).toString()
        // Integer division truncates, so 1500000 bytes shows as "1".
        binding.uploadLimit.editText.setText((initValue / 1000000).toString())

        binding.dialog.setOnTouchListener { _, _ ->
            blurAllInputs()
            // Returning false leaves the touch unconsumed, so the dialog's normal touch handling
            // still runs after inputs are blurred.
            return@setOnTouchListener false
        }

        onKeyboardChanged {
            blurAllInputs()
        }

        mEditViewItems.add(binding.uploadLimit)

        binding.uploadLimit.editText.requestFocus()
        DialogUtil.showKeyboard()
        // Sets the initial save-button state from the prefilled value before any blur event has
        // happened.
        updateButtons()
    }
}
