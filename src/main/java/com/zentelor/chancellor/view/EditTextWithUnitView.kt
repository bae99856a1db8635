/*
 * Shows a rounded input row holding an EditText, a unit label, an optional key label, a clear
 * button and an error list. Both a pause in typing and loss of focus toggle the clear button, call
 * onInputBlurred and run validateValue, which sets hasError and shows or hides the error list.
 * Editor actions and Enter only clear focus, so validation then runs through the focus listener.
 * Callers set isRequired and validate before input is checked, and beforeSave forces a final
 * check.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWHardwareKeyboardPressedEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.databinding.EditTextWithUnitViewBinding
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.debounce
import com.zentelor.chancellor.helpers.onTextChanged
import com.kproduce.roundcorners.RoundLinearLayout
import kotlinx.coroutines.channels.consumeEach
import org.greenrobot.eventbus.EventBus

class EditTextWithUnitView(
    val mContext: Context,
    attrs: AttributeSet? = null
) : RoundLinearLayout(mContext, attrs), IEditText{

    /**
     * Passing true as attachToRoot adds the inflated layout's views as children of this view.
     */
    private val binding = EditTextWithUnitViewBinding.inflate(LayoutInflater.from(context), this, true)

    override var hasError: Boolean = false
    // Function form of validate, as the callers set it.
    @JvmName("assignValidate")
    fun setValidate(validate: ((data: String) -> List<String>?)?) {
        this.validate = validate
    }

    var validate: ((data: String) -> List<String>?)? = null
    // Function form of onInputBlurred, as the callers set it.
    @JvmName("assignOnInputBlurred")
    fun setOnInputBlurred(onInputBlurred: (() -> Unit)?) {
        this.onInputBlurred = onInputBlurred
    }

    var onInputBlurred: (() -> Unit)? = null
    override var isRequired: Boolean = false

    val editText: EditText by lazy {
        binding.editText
    }

    init {
        CoroutinesUtil.coroutineMain {
            // Each burst of typing yields one pass once the 200 debounce settles. The clear button
            // shows only while the field has both focus and text.
            binding.editText.onTextChanged().debounce(200).consumeEach {
                showCloseButton(binding.editText.text.toString().isNotEmpty() && binding.editText.isFocused)
                onInputBlurred?.invoke()
                validateValue()
            }
        }

        // On blur, validation runs before onInputBlurred, so the callback sees the updated
        // hasError. The typing path calls them in the opposite order.
        binding.editText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                showCloseButton(false)
                validateValue()
                onInputBlurred?.invoke()
            } else {
                showCloseButton(binding.editText.text.toString().isNotEmpty())
            }
        }


        binding.editText.setOnEditorActionListener { textView, actionId, event ->
            if (arrayListOf(
                    EditorInfo.IME_ACTION_SEARCH,
                    EditorInfo.IME_ACTION_DONE,
                    EditorInfo.IME_ACTION_NEXT
                ).contains(actionId) || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                if (binding.editText.isFocused) {
                    binding.editText.clearFocus()
                }
            }

            // Returning false leaves the action unconsumed, so the editor's default handling, such
            // as moving on for NEXT, still happens.
            false
        }
        // The event is posted only for keys from a non-virtual device. Returning false still lets
        // the key reach the field.
        binding.editText.setOnKeyListener { view, i, keyEvent ->
            if (keyEvent.device != null && !keyEvent.device.isVirtual) {
                EventBus.getDefault().post(FWHardwareKeyboardPressedEvent())
            }

            false
        }

        binding.clear.setOnClickListener {
            binding.editText.setText("")
        }
    }

    fun setKeyText(text: String) {
        binding.key.visibility = VISIBLE
        binding.key.text = text
        // Once a key label is shown, the input text is aligned to the end.
        binding.editText.gravity = Gravity.END
    }

    override fun beforeSave() {
        // Clearing focus fires the focus listener, which validates, so validation runs exactly
        // once in either branch.
        if (editText.isFocused) {
            editText.clearFocus()
            DialogUtil.closeKeyboard(editText)
        } else {
            validateValue()
        }
    }

    override fun clearFocusAndCloseKeyboard() {
        if (editText.isFocused) {
            editText.clearFocus()
            DialogUtil.closeKeyboard(editText)
        }
    }

    fun validateValue() {
        // The required check takes priority. An empty required field reports only the
        // missing-value message, and validate is not called at all.
        val required = if (isRequired && binding.editText.text.toString().isEmpty()) {
            arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
        } else null

        val result = required ?: validate?.invoke(editText.text.toString())
        // A null or empty list from validate counts as valid.
        if (result.isNullOrEmpty()) {
            hasError = false
            cleanError()
        } else {
            hasError = true
            showError(result)
        }
    }

    fun showError(error: String) {
        showError(arrayListOf(error))
    }

    fun showError(errorMessages: List<String>) {
        binding.errorSection.visibility = VISIBLE
        // Old messages are removed first, so repeated calls replace the list rather than append to
        // it.
        binding.errorMessageContainer.removeAllViews()
        errorMessages.forEach {
            val itemView = View.inflate(context, R.layout.view_error_message, null)
            itemView.findViewById<TextView>(R.id.error_text).text = it
            binding.errorMessageContainer.addView(itemView)
        }
    }

    fun cleanError() {
        // Only the section is hidden and the old message views stay, but the next showError
        // removes them.
        binding.errorSection.visibility = GONE
    }

    fun setupView(unit: String) {
        binding.unit.text = unit
    }

    // Entered number scaled by 1,000,000; null when the text is not a valid number.
    fun getValue(): Long? {
        // For example, "12" yields 12,000,000, while "1.5" fails toLongOrNull and yields null.
        return binding.editText.text.toString().toLongOrNull()?.times(1000000)
    }

    private fun showCloseButton(show: Boolean) {
        binding.clear.visibility = if (show) {
            VISIBLE
        } else {
            GONE
        }
    }
}
