/*
 * A form row that wraps an EditText with an optional head icon, a clear-text button, a list of
 * error messages and required/custom validation. The constructor inflates the row, reads XML
 * attributes, sets the icon and then calls initView, which wires every listener. Text edits are
 * debounced, then they toggle the clear button and go to onTextChangedCallback. Losing focus hides
 * the clear button, runs validateValue and then calls onBlurCallback. hasError holds the result of
 * the most recent validation.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWHardwareKeyboardPressedEvent
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.databinding.EditTextRowItemBinding
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.debounce
import com.zentelor.chancellor.helpers.onTextChanged
import com.zentelor.chancellor.helpers.setRowItemBackground
import kotlinx.coroutines.channels.consumeEach
import org.greenrobot.eventbus.EventBus

class EditTextView @JvmOverloads constructor(
        private val mContext: Context, attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs), IEditText {

    /**
     * The binding is attached to this layout and must be created before init, because init and
     * initView read it and Kotlin runs initializers in declaration order.
     */
    private val binding = EditTextRowItemBinding.inflate( LayoutInflater.from(context), this, true)

    override var hasError: Boolean = false
    override var isRequired: Boolean = false
    // Function form of isRequired for the callers that set it as a call.
    @JvmName("requiredValue")
    fun setRequired(required: Boolean) {
        isRequired = required
    }
    /**
     * Backing storage for the public onBlurCallback property, which only reads and writes it.
     */
    private var onBlurCallback_: ((text: String) -> Unit)? = null
    private var onTextChangedCallback: ((text: String) -> Unit)? = null
    // Function form of validate, as the callers set it.
    @JvmName("assignValidate")
    fun setValidate(validate: ((text: String) -> List<String>?)?) {
        this.validate = validate
    }

    var validate: ((text: String) -> List<String>?)? = null

    /**
     * The row flags default to true, so a view built without attributes gets no bottom line and
     * the background for both first and last row.
     */
    private var firstRow = true
    private var lastRow = true
    /**
     * -1 means no icon here, and for the color it means keep the current tint.
     */
    private var headIconResId = -1
    private var headIconColor = -1
    /**
     * When empty, validateValue falls back to the localized missing-value message.
     */
    private var requiredErrorMessage: String = ""

    val editText: EditText by lazy { binding.editText }
    val container: View by lazy { binding.inputContainer }
    val clearText: View by lazy { binding.clear.clearTextContainer }


    /**
     * Reads the live EditText text on every access instead of caching it.
     */
    var value: String
        get() = binding.editText.text.toString()
        set(str) {
            binding.editText.setText(str)
        }

    // Function forms of value, as some callers use them.
    @JvmName("valueGetter")
    fun getValue(): String = value

    @JvmName("valueSetter")
    fun setValue(value: String) {
        this.value = value
    }

    // Function form of hint, as the callers set it.
    @JvmName("assignHint")
    fun setHint(hint: String?) {
        this.hint = hint
    }

    var hint: String? = ""
        set(str) {
            field = str
            binding.editText.hint = str
        }

    // Function form of inputType, as the callers set it.
    @JvmName("assignInputType")
    fun setInputType(inputType: Int) {
        this.inputType = inputType
    }

    /**
     * -1 means not set, and the EditText's own input type is left alone until a value is assigned.
     */
    var inputType: Int = -1
        set(type) {
            field = type
            binding.editText.inputType = type
        }

    init {

        if (attrs != null) {
            // Indices into R.styleable.EditTextView
            val typedArray = mContext.theme.obtainStyledAttributes(attrs, R.styleable.EditTextView, 0, 0)
            // typedArray.getColor falls back to primary_blue, so when attributes are present the
            // color passed to setHeadIcon is whatever that resource resolves to, not -1.
            firstRow = typedArray.getBoolean(1, true)
            lastRow = typedArray.getBoolean(5, true)
            headIconResId = typedArray.getResourceId(2, -1)
            headIconColor = typedArray.getColor(3, ContextCompat.getColor(mContext, R.color.primary_blue))
            hint = typedArray.getString(4) ?: ""
            val inputTypeStr =  typedArray.getInteger(0, -1)
            if (inputTypeStr != -1)
                inputType = inputTypeStr
        } else {
            value = ""
        }

        // Without attributes, headIconResId is still -1, so this hides the icon.
        setHeadIcon(this.headIconResId, this.headIconColor)
        initView()
    }

    // Function form of onBlurCallback, as the callers set it.
    @JvmName("assignOnBlurCallback")
    fun setOnBlurCallback(onBlurCallback: ((text: String) -> Unit)?) {
        this.onBlurCallback = onBlurCallback
    }

    var onBlurCallback: ((text: String) -> Unit)?
        get() = this.onBlurCallback_
        set(value) {
            this.onBlurCallback_ = value
        }

    fun setMaxLength(maxLength: Int) {
        // Appends to the existing filters instead of replacing them, so calling this twice leaves
        // both limits active and the smaller one wins.
        binding.editText.filters = binding.editText.filters.plus(InputFilter.LengthFilter(maxLength))
    }

    override fun beforeSave() {
        // Clearing focus fires the focus listener, which validates and calls onBlurCallback, so
        // validateValue runs directly only when the field is not focused.
        if (editText.isFocused) {
            editText.clearFocus()
            DialogUtil.closeKeyboard(editText)
        }
        else {
            validateValue()
        }
    }

    override fun clearFocusAndCloseKeyboard() {
        if (editText.isFocused) {
            editText.clearFocus()
            DialogUtil.closeKeyboard(editText)
        }
    }

    fun showError(error: String) {
        showError(arrayListOf(error))
    }

    fun showError(errorMessages: List<String>) {
        // Old messages are removed first, so repeated validation never stacks duplicates, and an
        // empty list hides the section.
        binding.errorMessageContainer.removeAllViews()
        if (errorMessages.isEmpty()) {
            binding.errorSection.visibility = View.GONE
        } else {
            binding.errorSection.visibility = View.VISIBLE
            for (msg in errorMessages) {
                val errorView = View.inflate(context, R.layout.view_error_message, null)
                errorView.findViewById<TextView>(R.id.error_text).text = msg
                binding.errorMessageContainer.addView(errorView)
            }
        }
    }

    fun cleanError() {
        // Only hides the section; the old message views stay until the next showError removes
        // them.
        binding.errorSection.visibility = GONE
    }

    fun validateValue() {
        var errList: List<String>? = null
        // The required check wins: if it fails, validate is never called. For example, with
        // isRequired true and value "", the result is a single message.
        if (isRequired && value == "") {
            errList = if (requiredErrorMessage.isNotEmpty())
                arrayListOf(requiredErrorMessage)
            else
                arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
        }
        // A null result or an empty list from validate counts as valid and clears hasError.
        errList = errList ?: this.validate?.let { it(this.value) }

        if (errList?.isNotEmpty() == true) {
            this.hasError = true
            showError(errList)
        } else {
            this.hasError = false
            cleanError()
        }
    }

    fun setHeadIcon(iconResId: Int, color: Int) {
        headIconResId = iconResId
        if (headIconResId != -1) {
            // A color of -1 keeps whatever tint filter the icon already has.
            if (color != -1) {
                headIconColor = color

                binding.headIcon.setColorFilter(headIconColor)
            }
            binding.headIcon.setImageResource(iconResId)
            binding.headIcon.visibility = View.VISIBLE
        }
        else {
            binding.headIcon.visibility = View.GONE
        }
    }

    fun onTextChanged(callback: (text: String) -> Unit) {
        this.onTextChangedCallback = callback;
    }

    private fun showCloseButton(show: Boolean) {
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. New params replace any margins
        // set in the layout XML, and the 40 dp end margin keeps the text clear of the button.
        val params = RelativeLayout.LayoutParams(-1, -2)
        if (show) {
            params.marginEnd = ScreenUtil.dp2Px(mContext, 40)
            binding.editText.layoutParams = params
            binding.clear.clearTextContainer.visibility = View.VISIBLE
        } else {
            binding.editText.layoutParams = params
            binding.clear.clearTextContainer.visibility = View.GONE
        }
    }

    private fun initView() {
        binding.bottomLine.visibility = if (lastRow) View.GONE else View.VISIBLE

        // React to text changes, debounced by 200 ms
        CoroutinesUtil.coroutineMain {
            // After debounce(200), a burst of keystrokes yields one emission 200 ms after the last
            // change. The state is read again from the EditText at that moment.
            binding.editText.onTextChanged().debounce(200).consumeEach {
                if (binding.editText.text.toString().isNotEmpty() && binding.editText.isFocused) {
                    showCloseButton(true)
                }
                else {
                    showCloseButton(false)
                }
                this@EditTextView.onTextChangedCallback?.let { it(binding.editText.text.toString()) }
            }
        }

        binding.editText.setOnFocusChangeListener { _: View?, focused: Boolean ->
            if (!focused) {
                // Validation runs before onBlurCallback, so the callback can read hasError for the
                // text it receives.
                showCloseButton(false)

                validateValue()
                onBlurCallback?.let { it(binding.editText.text.toString()) }

            }
            else {
                if (binding.editText.text.toString().isNotEmpty())
                    showCloseButton(true)
            }
        }

        // Search, Done, Next or a hardware Enter key-down drops focus, which triggers blur
        // validation. Returning false lets the normal IME action, such as moving to the next
        // field, still happen.
        binding.editText.setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (arrayListOf(EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT).contains(actionId) ||
                    (
                        event?.action == KeyEvent.ACTION_DOWN &&
                        event.keyCode == KeyEvent.KEYCODE_ENTER
                    )
            ) {
                if (binding.editText.isFocused) {
                    binding.editText.clearFocus()
                }
            }
            false
        }
        binding.editText.setOnKeyListener { _, _, event ->
            if (event.device != null && !event.device.isVirtual) {
                EventBus.getDefault().post(FWHardwareKeyboardPressedEvent())
            }
            false
        }
        // Setting empty text goes through the debounced flow, which then hides the clear button
        // and reports "" to onTextChangedCallback.
        binding.clear.clearTextContainer.setOnClickListener { binding.editText.setText("") }

        // The background depends on the row's position in its group, taken from firstRow and
        // lastRow.
        binding.inputContainer.setRowItemBackground(firstRow, lastRow)
    }
}
