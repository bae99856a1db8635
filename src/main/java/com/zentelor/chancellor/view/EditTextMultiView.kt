/*
 * Wraps a multi-line EditText inflated from view_edit_text_multi, with required-field and custom
 * validation, a list of errors below the field, and optional callbacks for text changes and focus
 * loss. Validation runs when the field loses focus, which also happens on Search, Done or Next, or
 * on Enter when line breaks are disallowed, and it runs again through beforeSave. A TextWatcher
 * strips newlines when allowLineBreak is false and only then notifies onTextChangedCallback. Touch
 * and key listeners keep scrolling gestures inside the field and report hardware keyboard presses
 * on the EventBus.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.common.FWHardwareKeyboardPressedEvent
import com.zentelor.chancellor.data.IEditText
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import org.greenrobot.eventbus.EventBus


class EditTextMultiView(val mContext: Context, attrs: AttributeSet?) :
    LinearLayout(mContext, attrs), IEditText {
    override var isRequired: Boolean = false

    // Function form of onInputBlurred, as the callers set it.
    @JvmName("assignOnInputBlurred")
    fun setOnInputBlurred(onInputBlurred: ((value: String) -> Unit)?) {
        this.onInputBlurred = onInputBlurred
    }

    /**
     * Called with the current text after validateValue has run, each time the field loses focus.
     */
    var onInputBlurred: ((value: String) -> Unit)? = null
    var onTextChangedCallback: ((value: String) -> Unit)? = null

    override var hasError: Boolean = false

    private val layoutId: Int
        get() = R.layout.view_edit_text_multi
    /**
     * -1 means the EditText keeps the input type from its layout until this is assigned.
     */
    var inputType: Int = -1
        set(type) {
            field = type
            editText.inputType = type
        }

    // Function form of hint, as the callers set it.
    @JvmName("assignHint")
    fun setHint(hint: String?) {
        this.hint = hint
    }

    /**
     * The initial empty string is stored straight into the backing field without the setter, so
     * editText is not touched before the layout is inflated in init.
     */
    var hint: String? = ""
        set(str) {
            field = str
            editText.hint = str
        }

    var value: String
        get() = editText.text.toString()
        set(str) {
            editText.setText(str)
        }

    // Function form of validate, as the callers set it.
    @JvmName("assignValidate")
    fun setValidate(validate: ((value: String) -> List<String>?)?) {
        this.validate = validate
    }

    var validate: ((value: String) -> List<String>?)? = null


    // Function form of allowLineBreak, as the callers set it.
    @JvmName("assignAllowLineBreak")
    fun setAllowLineBreak(allowLineBreak: Boolean) {
        this.allowLineBreak = allowLineBreak
    }

    var allowLineBreak: Boolean = true

    /**
     * Resolved on first use and then cached, so every access, including the ones in the hint and
     * inputType setters, must come after the inflate in init.
     */
    val editText by lazy {
        findViewById<View>(R.id.editText) as EditText
    }

    init {
        View.inflate(context, layoutId, this)

        if (attrs != null) {
            val typedArray = mContext.theme.obtainStyledAttributes(
                attrs,
                R.styleable.EditTextMultiView, 0, 0
            )
            hint = typedArray.getString(R.styleable.EditTextMultiView_mHint) ?: ""
        } else {
            // Without XML attributes the text is explicitly set to empty.
            value = ""
        }

        editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Validation runs before onInputBlurred, so the callback sees hasError already
                // updated for the text that was just blurred.
                validateValue()
                if (onInputBlurred != null) {
                    onInputBlurred?.let { it(editText.text.toString()) }
                }
            }
        }
        editText.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(editable: Editable) {

                if (!allowLineBreak) {
                    // Scans backwards and removes only the last newline on each pass. For a paste
                    // of "a\nb\n", the first pass deletes index 3 and the re-entered pass deletes
                    // index 1. Only the third pass, with "ab", reaches onTextChangedCallback.
                    var i = editable.length - 1
                    while (i >= 0) {
                        if (editable[i] == '\n') {
                            // the deletion triggers this callback again
                            editable.delete(i, i + 1)
                            return
                        }

                        i--
                    }
                }
                if (onTextChangedCallback != null) {
                    onTextChangedCallback?.let { it(editText.text.toString()) }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        editText.setOnEditorActionListener { _, actionId, event ->
            if (listOf(EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT).contains(actionId) ||
                (!allowLineBreak && event?.keyCode == KeyEvent.KEYCODE_ENTER)) {
                // Hide the keyboard
                if (editText.isFocused) {
                    // Clearing focus fires the focus listener, so these actions also validate and
                    // call onInputBlurred; returning false below lets the default editor action
                    // handling continue.
                    editText.clearFocus()
                    DialogUtil.closeKeyboard(editText)
                }
            }
            // Return false to indicate you haven't handled the event
            false
        }

        // Stopping the parent from intercepting lets the field scroll its own lines inside a
        // scrolling container. The request is lifted on ACTION_UP, and returning false keeps
        // normal touch handling.
        editText.setOnTouchListener { v, event ->
            v.parent.requestDisallowInterceptTouchEvent(true)
            if ((event.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                // Re-allow the parent and its other descendants to intercept the touch
                v.parent.requestDisallowInterceptTouchEvent(false)
            }
            return@setOnTouchListener false
        }
        editText.setOnKeyListener { v, keyCode, event ->
            if (event.device != null && !event.device.isVirtual){
                EventBus.getDefault().post(FWHardwareKeyboardPressedEvent())
            }
            false
        }
    }

    fun setHeight(height: Int) {
        // LayoutParams resolves to LinearLayout.LayoutParams through inheritance. The height is in
        // pixels, and reassigning the params requests a new layout.
        val params = editText.layoutParams as LayoutParams
        params.height = height
        editText.layoutParams = params
    }

    override fun beforeSave() {
        // When the field is focused, clearing focus makes the focus listener validate, so
        // validation runs once on either branch.
        if (editText.isFocused) {
            editText.clearFocus()
            DialogUtil.closeKeyboard(editText)
        } else {
            validateValue()
        }
    }

    override fun clearFocusAndCloseKeyboard() {
        // Unlike beforeSave, nothing validates directly here; validation only happens through the
        // focus listener when the field was focused.
        if (editText.isFocused) {
            editText.clearFocus()
            DialogUtil.closeKeyboard(editText)
        }
    }

    fun validateValue(): Unit {
        // A required empty field yields the single localized message and skips validate; otherwise
        // the list from the validate callback is used, and it may be null. For example, isRequired
        // true with value "" shows one message even if validate would return others.
        val errorMessageList = (if (isRequired && value.length == 0) arrayListOf(
            LocalizationUtil.getString(R.string.nm_edit_miss_error2)
        ) else null) ?: validate?.let { it(value) }
        // A null or empty list counts as no error, so hasError becomes false and the error section
        // is hidden.
        if (errorMessageList?.count()?:0 > 0) {
            this.hasError = true
            showError(errorMessageList!!)
        } else {
            this.hasError = false
            cleanError()
        }
    }

    fun showError(error:String): Unit {
        this.showError(listOf(error))
    }

    fun cleanError():Unit {
        // The lookup tolerates a missing error_section, in which case nothing happens.
        val errorElement: View? = findViewById(R.id.error_section)
        errorElement?.let {
            errorElement.visibility = View.GONE
        }
    }

    fun showError(errorMessages: List<String>) {
        // The container is emptied first, so repeated calls replace the old messages instead of
        // adding to them.
        findViewById<LinearLayout>(R.id.error_message_container).removeAllViews()
        if (errorMessages.isEmpty()) {
            findViewById<LinearLayout>(R.id.error_section).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.error_section).visibility = View.VISIBLE

            for (msg in errorMessages) {
                // Each message gets its own view_error_message row, added in list order.
                var errorElement = View.inflate(context, R.layout.view_error_message, null)
                var textElement = errorElement.findViewById<TextView>(R.id.error_text)
                textElement.text = msg
                findViewById<LinearLayout>(R.id.error_message_container).addView(errorElement)
            }
        }
    }

    fun onTextChanged(callback: (value: String) -> Unit) {
        this.onTextChangedCallback = callback
    }
}
