/*
 * A settings row with a label and an editable text field that checks its own input and shows
 * errors beneath it. Typed text goes through a 200 ms debounce on the main coroutine. That step
 * toggles the clear button and, unless turned off, runs validateValue. Losing focus also validates
 * and then passes the text to onInputBlurred. Editor actions and beforeSave clear focus to reach
 * that same blur path. validateValue keeps hasError in step with whether error text or the bottom
 * divider is shown.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWHardwareKeyboardPressedEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.databinding.EditableValueUnitRowItemBinding
import com.zentelor.chancellor.extensions.cleanError
import com.zentelor.chancellor.extensions.showError
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.alphaEnable
import com.zentelor.chancellor.helpers.debounce
import com.zentelor.chancellor.helpers.onTextChanged
import kotlinx.coroutines.channels.consumeEach
import org.greenrobot.eventbus.EventBus

class EditableValueUnitRowItemView(context: Context, attrs: AttributeSet?) :
    BaseClickableRowItemView(context, attrs), IEditText {
    /**
     * Inflated with attachToParent true, so the row's children are added to this view itself.
     */
    private val binding = EditableValueUnitRowItemBinding.inflate(LayoutInflater.from(context), this, true)

    val text get() = binding.settingValue
    /**
     * Only validateValue writes this flag, so it reflects the last validation run and not the
     * current text.
     */
    override var hasError = false
    override var isRequired = false
    // Function form of isRequired for the callers that set it as a call.
    @JvmName("requiredValue")
    fun setRequired(required: Boolean) {
        isRequired = required
    }
    // Function form of onInputBlurred, as the callers set it.
    @JvmName("assignOnInputBlurred")
    fun setOnInputBlurred(onInputBlurred: ((String) -> Unit)?) {
        this.onInputBlurred = onInputBlurred
    }

    /**
     * While this is set, debounced text changes skip validation, and checking happens only on blur
     * and in beforeSave.
     */
    var onInputBlurred: ((String) -> Unit)? = null
    // Function form of validate, as the callers set it.
    @JvmName("assignValidate")
    fun setValidate(validate: ((String) -> List<String>)?) {
        this.validate = validate
    }

    var validate: ((String) -> List<String>)? = null
    // Function form of disableAutoValidate, as the callers set it.
    @JvmName("assignDisableAutoValidate")
    fun setDisableAutoValidate(disableAutoValidate: Boolean) {
        this.disableAutoValidate = disableAutoValidate
    }

    /**
     * Turns off only the validation run on text change. Blur and beforeSave still validate.
     */
    var disableAutoValidate = false
    private var placeholder = ""

    init {
        var name = ""

        if (attrs != null) {
            // Attributes are read by position (0 firstRow, 1 name, 2 lastRow, 3 placeholder), so
            // these indices must match the styleable's declared order.
            val a = context.theme.obtainStyledAttributes(attrs, R.styleable.EditableValueUnitRowItemView, 0, 0)
            firstRow = a.getBoolean(0, false)
            lastRow = a.getBoolean(2, false)
            name = a.getString(1) ?: ""
            placeholder = a.getString(3) ?: ""
            a.recycle()
        }

        binding.settingKey.text = name
        binding.settingValue.hint = placeholder
        // Tapping anywhere on the row moves focus to the field, but only when the field is
        // enabled.
        binding.body.setOnClickListener {
            if (binding.settingValue.isEnabled) {
                binding.settingValue.requestFocus()
            }
        }

        CoroutinesUtil.coroutineMain {
            binding.settingValue.onTextChanged().debounce(200L)
                .consumeEach {
                    // The clear button shows only while the field is both focused and non-empty.
                    // Empty or unfocused text hides it.
                    if (binding.settingValue.text.toString().isNotEmpty() && binding.settingValue.isFocused) {
                        showCloseButton(true)
                    } else {
                        showCloseButton(false)
                    }

                    // For example, with disableAutoValidate false and no blur callback, each pause
                    // in typing re-runs validation.
                    if (!disableAutoValidate && onInputBlurred == null) {
                        validateValue()
                    }
                }
        }

        binding.settingValue.setOnFocusChangeListener { _, isFocused ->
            if (!isFocused) {
                showCloseButton(false)
                validateValue()
                onInputBlurred?.invoke(binding.settingValue.text.toString())
            } else if (!TextUtils.isEmpty(binding.settingValue.text.toString())) {
                showCloseButton(true)
            }
        }

        // Search, Done, Next or an Enter key-down drops focus, which starts the blur-time
        // validation and callback. Returning false leaves the editor's default handling in place.
        binding.settingValue.setOnEditorActionListener { _, actionId, event ->
            if (arrayListOf(EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT).contains(actionId)
                || (event != null && event.action == KeyEvent.ACTION_DOWN
                        && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                if (binding.settingValue.isFocused) {
                    binding.settingValue.clearFocus()
                }
            }
            return@setOnEditorActionListener false
        }

        binding.settingValue.setOnKeyListener { _, _, event ->
            if (event.device != null && !event.device.isVirtual) {
                EventBus.getDefault().post(FWHardwareKeyboardPressedEvent())
            }
            false
        }

        binding.clear.setOnClickListener {
            // Clearing goes through the text-change flow, so the clear button hides and
            // auto-validation can run as with typed input.
            binding.settingValue.text.clear()
        }
    }

    override fun beforeSave() {
        // A focused field validates through its focus listener once focus is cleared. Otherwise it
        // validates directly, so either path validates once before saving.
        if (binding.settingValue.isFocused) {
            binding.settingValue.clearFocus()
            DialogUtil.closeKeyboard(binding.settingValue)
        } else {
            validateValue()
        }
    }

    /**
     * Unlike beforeSave, this does nothing when the field is not focused, and it never validates
     * directly.
     */
    override fun clearFocusAndCloseKeyboard() {
        if (binding.settingValue.isFocused) {
            binding.settingValue.clearFocus()
            DialogUtil.closeKeyboard(binding.settingValue)
        }
    }

    fun enableEdit(enable: Boolean) {
        binding.settingValue.isEnabled = enable
    }

    fun getValue() = binding.settingValue.text.toString()

    fun setInputType(type: Int) {
        binding.settingValue.inputType = type
    }

    // Property form of setHint, as the callers assign it.
    var hint: String = ""
        @JvmName("assignHint") set(value) {
            field = value
            setHint(value)
        }

    fun setHint(hint: String) {
        placeholder = hint
        binding.settingValue.hint = placeholder
    }

    fun showError(error: String) {
        showError(arrayListOf(error))
    }

    fun showError(errorMessages: List<String>) {
        binding.error.showError(errorMessages)
        // The divider is hidden while an error shows, and cleanError restores it except on the
        // last row.
        binding.bottomLine.visibility = View.GONE
    }

    fun cleanError() {
        binding.error.cleanError()
        binding.bottomLine.visibility = if (lastRow) View.GONE else View.VISIBLE
    }

    fun validateValue() {
        // A missing required value takes precedence, and validate is not called in that case.
        // Example: required with "" gives one missing-value message, "abc" gives whatever validate
        // returns, and no validate gives null.
        val errors = if (isRequired && getValue().isEmpty()) {
            arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
        } else {
            validate?.invoke(getValue())
        }

        // A null result and an empty list both count as valid.
        if (!errors.isNullOrEmpty()) {
            hasError = true
            showError(errors)
        } else {
            hasError = false
            cleanError()
        }
    }

    private fun showCloseButton(show: Boolean) {
        binding.clear.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun disableView() {
        binding.settingValue.alphaEnable(false)
        binding.settingKey.alphaEnable(false)
    }
}
