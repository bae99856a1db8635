/*
 * A form row that wraps an inflated text field with a scan button and an error section, and
 * implements IEditText. XML attributes set the row position, hint and input type when the view is
 * built. Losing focus runs validateValue, which updates hasError and the error list, and then
 * calls onBlurCallback. The scan button asks the hosting BaseActivity for a QR code, writes the
 * result into the field and validates it. beforeSave validates directly only when the field is
 * unfocused, because clearing focus already triggers validation.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWHardwareKeyboardPressedEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.databinding.EditTextScanRowItemBinding
import com.zentelor.chancellor.enums.ScanQrCodeType
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setRowItemBackground
import com.zentelor.chancellor.helpers.setSafeOnClickListener

import org.greenrobot.eventbus.EventBus

class EditTextScanView(val mContext: Context, attrs: AttributeSet? = null) : LinearLayout(mContext, attrs), IEditText {

    private var firstRow = true
    private var lastRow = true
    override var isRequired = false
    override var hasError = false
    var requiredErrorMessage = ""
    // Function form of validate, as the callers set it.
    @JvmName("assignValidate")
    fun setValidate(validate: ((String) -> List<String>)?) {
        this.validate = validate
    }

    var validate: ((String) -> List<String>)? = null
    // Function form of onBlurCallback, as the callers set it.
    @JvmName("assignOnBlurCallback")
    fun setOnBlurCallback(onBlurCallback: ((String) -> Unit)?) {
        this.onBlurCallback = onBlurCallback
    }

    var onBlurCallback: ((String) -> Unit)? = null
    /**
     * -1 means unset. The setter pushes any assigned value straight to the inner field.
     */
    var inputType: Int = -1
        set(value) {
            field = value
            binding.editText.inputType = value
        }

    // Function form of hint, as the callers set it.
    @JvmName("assignHint")
    fun setHint(hint: String?) {
        this.hint = hint
    }

    var hint: String? = ""
        set(value) {
            field = value
            binding.editText.hint = value
        }
    val editText by lazy {
        binding.editText
    }
    var value: String
        get() = binding.editText.text.toString()
        set(v) {
            binding.editText.setText(v)
        }

    /**
     * This line must stay above the init block. The hint, inputType and value setters write
     * through binding, so it has to be initialized before init assigns them.
     */
    private val binding: EditTextScanRowItemBinding = EditTextScanRowItemBinding.inflate(LayoutInflater.from(context), this, false)
    init{
        addView(binding.root)
        if (attrs != null) {
            val a = mContext.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EditTextScanView,
                0, 0
            )

            this.firstRow = a.getBoolean(R.styleable.EditTextScanView_first_row, true)
            this.lastRow = a.getBoolean(R.styleable.EditTextScanView_last_row, true)
            // A missing hint attribute becomes an empty hint.
            this.hint = a.getString(R.styleable.EditTextScanView_hint) ?: ""

            // The -1 default marks an absent attribute, so the field keeps the input type from its
            // layout.
            val editTextInputType = a.getInteger(R.styleable.EditTextScanView_android_inputType, -1)
            if (editTextInputType != -1) {
                this.inputType = editTextInputType
            }
        }else {
            // Without attributes, firstRow and lastRow stay true, so the row gets the single-row
            // background and no bottom line.
            this.value = ""
        }
        this.initView()
    }

    fun showError(msg: String) {
        showError(arrayListOf(msg))
    }

    fun showError(msg: List<String>) {
        // Old messages are removed first, so repeated validation replaces them instead of
        // stacking. An empty list hides the section.
        binding.errorMessageContainer.removeAllViews()

        if (msg.isEmpty()) {
            binding.errorSection.visibility = View.GONE
        } else {
            binding.errorSection.visibility = View.VISIBLE
            for (m in msg) {
                val errorTextContainer = View.inflate(context, R.layout.view_error_message, null)
                errorTextContainer.findViewById<TextView>(R.id.error_text).text = m
                binding.errorMessageContainer.addView(errorTextContainer)
            }
        }
    }

    /**
     * This only hides the section and leaves the old message views in place. The next showError
     * clears them.
     */
    fun cleanError() {
        binding.errorSection.visibility = View.GONE
    }

    private fun initView() {
        if (lastRow) {
            binding.bottomLine.root.visibility = View.GONE
        } else {
            binding.bottomLine.root.visibility = View.VISIBLE
        }

        // Validation runs before onBlurCallback, so hasError is already updated when the callback
        // sees the text.
        binding.editText.setOnFocusChangeListener { view, hasFocus ->
            if (!hasFocus) {
                this.validateValue()
                if (onBlurCallback != null) {
                    onBlurCallback?.invoke(binding.editText.text.toString())
                }
            }
        }

        binding.editText.setOnEditorActionListener { v, actionId, event ->
            if (arrayListOf(EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT).contains(actionId) || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) {
                if (binding.editText.isFocused) {
                    binding.editText.clearFocus()
                }
            }
            false
        }

        binding.editText.setOnKeyListener { v, keyCode, event ->
            if (event.device != null && !event.device.isVirtual) {
                //A hardware keyboard
                EventBus.getDefault().post(FWHardwareKeyboardPressedEvent())
            }
            false
        }

        binding.scan.setSafeOnClickListener {
            // The view must be hosted in a BaseActivity context, or this cast throws.
            val activity = this.mContext as BaseActivity
            activity.getQRCode(null, ScanQrCodeType.Default) {r, dismiss ->
                dismiss()

                // Setting text programmatically does not change focus, so validation is called
                // explicitly here.
                binding.editText.setText(r)
                this.validateValue()
            }
        }

        binding.container.setRowItemBackground(firstRow, lastRow)

    }

    fun validateValue() {
        var errors: List<String>? = null

        // The required check comes first, and the custom validate runs only when it passes. For
        // example, a required empty field with an empty requiredErrorMessage shows the localized
        // default message, and validate is never called.
        if (isRequired && value == "") {
            if (requiredErrorMessage.length > 0) {
                errors = arrayListOf(requiredErrorMessage)
            }else {
                errors = arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
            }
        }

        if (errors == null) {
            errors = validate?.invoke(value)
        }

        // A null result (no validator) and an empty list both count as valid.
        if (errors != null && !errors.isEmpty()) {
            hasError = true
            showError(errors)
        }else {
            hasError = false
            this.cleanError()
        }
    }

    override fun beforeSave() {
        // Clearing focus fires the blur listener, which validates and calls onBlurCallback. That
        // is why validateValue is called only in the unfocused branch.
        if (editText.isFocused) {
            editText.clearFocus()

            DialogUtil.closeKeyboard(editText)
        }else {
            validateValue()
        }
    }

    override fun clearFocusAndCloseKeyboard() {
        if (editText.isFocused) {
            editText.clearFocus()

            DialogUtil.closeKeyboard(editText)
        }
    }

}
