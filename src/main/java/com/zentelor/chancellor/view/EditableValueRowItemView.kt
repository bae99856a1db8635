/*
 * A settings row pairs a label with an editable text field that validates its input, shows a clear
 * button while it is focused and has text, and can offer a password-visibility toggle. The
 * constructor reads styled attributes and then wires the listeners. Text changes, debounced by 200
 * ms, update the clear button, auto-validate when allowed and report the value. Losing focus hides
 * the clear button, reports the value and validates. beforeSave and clearFocusAndCloseKeyboard
 * drop focus, so the blur listener's validation runs before the value is used.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWHardwareKeyboardPressedEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.databinding.EditableValueRowItemBinding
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

open class EditableValueRowItemView : BaseClickableRowItemView, IEditText {

    private val binding: EditableValueRowItemBinding =
        EditableValueRowItemBinding.inflate(LayoutInflater.from(context), this, true)

    override var isRequired = false
    // Function form of isRequired for the callers that set it as a call.
    @JvmName("requiredValue")
    fun setRequired(required: Boolean) {
        isRequired = required
    }
    /**
     * When set, gaining focus calls this instead of showing the clear button.
     */
    var onInputFocused: ((String) -> Unit)? = null
    // Function form of onInputBlurred, as the callers set it.
    @JvmName("assignOnInputBlurred")
    fun setOnInputBlurred(onInputBlurred: ((String) -> Unit)?) {
        this.onInputBlurred = onInputBlurred
    }

    /**
     * While this is non-null, debounced typing no longer auto-validates, so validation waits for
     * blur.
     */
    var onInputBlurred: ((String) -> Unit)? = null
    // Function form of inputFinishCallback, as the callers set it.
    @JvmName("assignInputFinishCallback")
    fun setInputFinishCallback(inputFinishCallback: ((String) -> Unit)?) {
        this.inputFinishCallback = inputFinishCallback
    }

    /**
     * Called with the current value after every debounced text change, not only when editing ends.
     */
    var inputFinishCallback: ((String) -> Unit)? = null

    /**
     * Starts false, so the first tap on the visibility toggle masks the value.
     */
    var isValueMasked = false
    // Function form of disableAutoValidate, as the callers set it.
    @JvmName("assignDisableAutoValidate")
    fun setDisableAutoValidate(disableAutoValidate: Boolean) {
        this.disableAutoValidate = disableAutoValidate
    }

    /**
     * Only stops validation during typing; blur and beforeSave still validate.
     */
    var disableAutoValidate = false

    private var placeholder: String? = null
    // Function form of validate, as the callers set it.
    @JvmName("assignValidate")
    fun setValidate(validate: ((String) -> List<String>?)?) {
        this.validate = validate
    }

    var validate: ((String) -> List<String>?)? = null

    /**
     * The same view as binding.settingValue, which setValueText writes to directly.
     */
    val text: EditText by lazy {
        binding.settingValue
    }

    /**
     * Only shows or hides the visibility toggle; masking changes only when the toggle is tapped.
     */
    var isPasswordField: Boolean = false
        set(value) {
            field = value

            binding.valueVisibility.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Set by validateValue on every run, so it reflects the latest validation only.
     */
    override var hasError = false

    val value: String
        get() = text.text.toString()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // Stays empty when attrs is null, leaving the label blank.
        var keyStr = ""

        attrs?.let {
            val a =
                context.theme.obtainStyledAttributes(attrs, R.styleable.EditableValueRowItemView, 0, 0)

            // Styleable indices: 0 first-row divider, 1 key, 2 last-row divider, 3 value hint
            setFirstRow(
                a.getBoolean(
                    0,
                    false
                )
            )
            setLastRow(
                a.getBoolean(
                    2, false
                )
            )

            keyStr = a.getString(1) ?: ""
            val defaultHint = a.getString(3) ?: ""

            placeholder = defaultHint
            a.recycle()
        }

        binding.settingKey.text = keyStr
        // Without attrs, placeholder is still null here, so no hint is shown.
        text.hint = placeholder

        // A tap anywhere on the row focuses the field, but only while the field is enabled.
        binding.body.setOnClickListener {
            if (text.isEnabled)
                text.requestFocus()
        }

        // Debounced text changes drive the clear button, auto-validation and the finish callback
        CoroutinesUtil.coroutineMain {
            text.onTextChanged().debounce(200L).consumeEach {
                // Checks the field's current text and focus rather than the emitted value, so the
                // button follows the latest state.
                if (text.text.toString().isNotEmpty() && text.isFocused) {
                    showCloseButton(true)
                } else {
                    showCloseButton(false)
                }

                if (!disableAutoValidate && onInputBlurred == null) {
                    validateValue()
                }

                inputFinishCallback?.invoke(value)
            }
        }

        text.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                showCloseButton(false)
                // The blur callback gets the value before validation runs, and validation runs
                // whether or not the callback is set.
                onInputBlurred?.invoke(text.text.toString())
                validateValue()

            } else {
                // A set callback returns Unit, which is non-null, so run is skipped; only a null
                // callback lets run show the clear button.
                onInputFocused?.invoke(text.text.toString()) ?: run {
                    if (text.text.toString().isNotEmpty()) {
                        showCloseButton(true)
                    }
                }
            }
        }
        // Search, Done, Next or a hardware Enter press clears focus, which routes through the blur
        // listener above; returning false keeps the default editor action.
        text.setOnEditorActionListener { _, actionId, event ->
            if (arrayListOf(
                    EditorInfo.IME_ACTION_SEARCH,
                    EditorInfo.IME_ACTION_DONE,
                    EditorInfo.IME_ACTION_NEXT
                ).contains(actionId) ||
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                if (text.isFocused) {
                    text.clearFocus()
                }
            }

            false
        }
        // Posts for every key event from a non-virtual device, both down and up, and returns false
        // so typing still proceeds.
        text.setOnKeyListener { _, _, event ->
            if (event.device != null && !event.device.isVirtual) {
                EventBus.getDefault().post(FWHardwareKeyboardPressedEvent())
            }
            false
        }

        binding.closeContainer.setOnClickListener {
            // The emptied text passes through the debounced path, so validation and
            // inputFinishCallback follow about 200 ms later.
            setValueText("")
        }

        binding.valueVisibility.setOnClickListener {
            if (isValueMasked) {
                isValueMasked = false
                binding.valueVisibilityIcon.setImageResource(R.drawable.ic_visibility_visible)
                text.transformationMethod = HideReturnsTransformationMethod.getInstance()
            } else {
                isValueMasked = true
                binding.valueVisibilityIcon.setImageResource(R.drawable.ic_visibility_invisible)
                text.transformationMethod = PasswordTransformationMethod.getInstance()
            }
        }
    }


    // Property form of setHint, as the callers assign it.
    var hint: String = ""
        /**
         * Stores the value and applies it through setHint, so placeholder and the shown hint stay
         * equal.
         */
        @JvmName("assignHint") set(value) {
            field = value
            setHint(value)
        }

    fun setHint(hint: String) {
        placeholder = hint
        text.hint = placeholder
    }

    // Property form of setKeyText, as the callers assign it.
    var keyText: String = ""
        @JvmName("assignKeyText") set(value) {
            field = value
            setKeyText(value)
        }

    fun setKeyText(keyText: String) {
        binding.settingKey.text = keyText
    }

    // Property form of setInputType, as the callers assign it.
    var inputType: Int = -1
        /**
         * The default of -1 is only stored; the field's input type changes only when this setter
         * runs.
         */
        @JvmName("assignInputType") set(value) {
            field = value
            setInputType(value)
        }

    fun setInputType(type: Int) {
        text.inputType = type
    }

    fun setValueText(valueText: String?) {
        binding.settingValue.setText(valueText)
        adjustLayout()
    }

    fun validateValue() {
        // Trace: isRequired true with value "" gives one missing-value message, and the validate
        // lambda is skipped. Otherwise the lambda's result is used: for "ab" a result of
        // emptyList() or null clears the error, and ["too short"] sets hasError.
        val validateResult = if (isRequired && value.isEmpty()) {
            arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
        } else {
            null
        } ?: validate?.invoke(value)
        if (validateResult?.isNotEmpty() == true) {
            hasError = true
            showError(validateResult)
        } else {
            hasError = false
            cleanError()
        }
    }

    fun showError(error: String) {
        showError(arrayListOf(error))
    }

    fun showError(errorMessages: List<String>) {
        binding.error.showError(errorMessages)
        // The divider is hidden while errors show, so the error view sits in its place.
        binding.bottomLine.visibility = View.GONE
    }

    fun cleanError() {
        binding.error.cleanError()
        // The divider returns only when lastRow is exactly false; a last row or a null lastRow
        // keeps it hidden.
        binding.bottomLine.visibility = if (lastRow == false) View.VISIBLE else View.GONE
    }

    fun showCloseButton(show: Boolean) {
        binding.closeContainer.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun disableView() {
        // Only dims the field and label; input stays possible unless enableEdit(false) is called.
        text.alphaEnable(false)
        binding.settingKey.alphaEnable(false)
    }

    fun enableEdit(enable: Boolean) {
        text.isEnabled = enable
    }

    /**
     * A focused field validates through its blur listener when focus clears; otherwise
     * validateValue runs directly. Either way validation runs once.
     */
    override fun beforeSave() {
        if (text.isFocused) {
            text.clearFocus()
            DialogUtil.closeKeyboard(text)
        } else {
            validateValue()
        }
    }

    /**
     * Unlike beforeSave, an unfocused field is left alone and not validated.
     */
    override fun clearFocusAndCloseKeyboard() {
        if (text.isFocused) {
            text.clearFocus()
            DialogUtil.closeKeyboard(text)
        }
    }
}
