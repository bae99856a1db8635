/*
 * A rounded input row that pairs an EditText with a unit selector, a clear button, an optional key
 * label and a list of error messages. Debounced text changes, loss of focus and the IME Search,
 * Done or Next actions all lead into validateValue. validateValue checks the required flag first
 * and then the caller's validate lambda, updates hasError, and shows or hides the error section.
 * The selected unit, held in unit, scales the parsed number in getDataUsageValue and getRateValue.
 * Unit changes from the nav buttons are tracked only after setupView registers its callback.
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
import com.zentelor.chancellor.databinding.EditTextWithUnitsViewBinding
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.debounce
import com.zentelor.chancellor.helpers.onTextChanged
import com.kproduce.roundcorners.RoundLinearLayout

import kotlinx.coroutines.channels.consumeEach

import org.greenrobot.eventbus.EventBus

class EditTextWithUnitsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
  RoundLinearLayout(context, attrs), IEditText {
  private val binding: EditTextWithUnitsViewBinding =
    EditTextWithUnitsViewBinding.inflate(LayoutInflater.from(context), this, true)
  /**
   * Labels shown in the unit selector; setupView replaces the array.
   */
  var units: Array<String> = arrayOf()
  // Function form of validate, as the callers set it.
  @JvmName("assignValidate")
  fun setValidate(validate: ((text: String) -> List<String>?)?) {
    this.validate = validate
  }

  /**
   * validate the inputted data, if input data is invalid then return errorMessage
   */
  var validate: ((text: String) -> List<String>?)? = null
  // Function form of onInputBlurred, as the callers set it.
  @JvmName("assignOnInputBlurred")
  fun setOnInputBlurred(onInputBlurred: (() -> Unit)?) {
    this.onInputBlurred = onInputBlurred
  }

  /**
   * Called after each debounced text change, on focus loss and when the selected unit changes, so
   * it can fire several times for one edit.
   */
  var onInputBlurred: (() -> Unit)? = null
  /**
   * Compared exactly against "GB", "TB" and "Kbps"; any other value leaves numbers unscaled.
   */
  var unit = ""
  val editText: EditText by lazy { binding.editText }
  /**
   * When true, empty text fails validation before validate is consulted.
   */
  override var isRequired: Boolean = false
  override var hasError: Boolean = false

  init {
    // Each item from the debounced text-change channel re-reads the current text rather than using
    // the item, so the latest content is what gets checked.
    CoroutinesUtil.coroutineMain {
      binding.editText.onTextChanged().debounce(200).consumeEach {
        val value = binding.editText.text.toString()
        showCloseButton(value.isNotEmpty() && binding.editText.isFocused)
        // A lone "." becomes "0." and a lone "," becomes "0,"; the cursor then moves to index 2,
        // just after the separator, so digits can follow.
        if ((value == "." || value == ",")) {
          // prepend a leading zero to a lone decimal separator
          if (value == ".") {
            binding.editText.setText("0.")
          } else if (value == ",") {
            binding.editText.setText("0,")
          }
          binding.editText.setSelection(2)
        }
        onInputBlurred?.invoke()
        // validate value
        validateValue()
      }
    }
    // On focus loss, validation runs before onInputBlurred, so the listener sees the updated
    // hasError.
    binding.editText.setOnFocusChangeListener { _, hasFocus ->
      if (!hasFocus) {
        showCloseButton(false)
        // validate value
        validateValue()
        // notify listener that the text input lost focus
        onInputBlurred?.invoke()
      } else {
        showCloseButton(binding.editText.text.toString().isNotEmpty())
      }
    }
    // Search, Done and Next, or an Enter key-down, only clear focus, which triggers the focus-loss
    // validation above; returning false leaves the default action handling in place.
    binding.editText.setOnEditorActionListener { _, actionId, event ->
      val shouldBeDismissonIMEActionId = arrayListOf(
        EditorInfo.IME_ACTION_SEARCH,
        EditorInfo.IME_ACTION_DONE,
        EditorInfo.IME_ACTION_NEXT
      )
      if ((shouldBeDismissonIMEActionId.contains(actionId) ||
          //keyboard pressed enter
          (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)) &&
        binding.editText.isFocused
      ) {
        binding.editText.clearFocus()
      }
      return@setOnEditorActionListener false
    }
    // notify that a physical (non-virtual) keyboard is being used
    binding.editText.setOnKeyListener { _, _, event ->
      if (event?.device != null) {
        // Events from a non-virtual device post FWHardwareKeyboardPressedEvent on the default
        // EventBus; the key is not consumed.
        if (event?.device?.isVirtual != true) {
          EventBus.getDefault().post(FWHardwareKeyboardPressedEvent())
        }
      }
      return@setOnKeyListener false
    }
    binding.clear.setOnClickListener {
      binding.editText.setText("")
    }
  }

  /**
   * When focused, clearing focus lets the focus listener validate; otherwise validation runs
   * directly, so either way hasError is current before saving.
   */
  override fun beforeSave() {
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

  /**
   * A required, empty field yields the localized missing-value message and skips validate; a null
   * or empty list from validate counts as valid.
   */
  fun validateValue() {
    var errorMessage: List<String>? = null
    if (isRequired && binding.editText.text.toString().isEmpty()) {
      errorMessage = arrayListOf(LocalizationUtil.getString(R.string.nm_edit_miss_error2))
    }
    if (errorMessage == null) {
      errorMessage = validate?.invoke(binding.editText.text.toString())
    }
    if (!errorMessage.isNullOrEmpty()) {
      hasError = true
      // validation failure, show errorMessage
      showError(errorMessage)
    } else {
      hasError = false
      cleanError()
    }
  }

  /**
   * error section was set to gone by default, show it
   */
  fun showError(error: String) {
    showError(arrayListOf(error))
  }

  fun showError(errorMessages: List<String>) {
    binding.errorSection.visibility = View.VISIBLE
    // Old rows are removed first, so each call shows exactly the given list, one inflated row per
    // message.
    binding.errorMessageContainer.removeAllViews()
    errorMessages.forEach { errorMessage ->
      val v = inflate(context, R.layout.view_error_message, null)
      v.findViewById<TextView>(R.id.error_text).text = errorMessage
      binding.errorMessageContainer.addView(v)
    }
  }

  fun cleanError() {
    // Only hides the section; old rows stay in the container until the next showError replaces
    // them.
    binding.errorSection.visibility = View.GONE
  }

  fun setupView(units: Array<String>, unit: String) {
    this.unit = unit
    this.units = units
    // If unit is not in units, indexOf passes -1 as the selected index.
    binding.navButtons.setTexts(units, units.indexOf(unit))
    binding.navButtons.onChanged { position ->
      this.unit = units[position]
      onInputBlurred?.invoke()
    }
  }

  fun setKeyText(text: String) {
    binding.key.visibility = View.VISIBLE
    binding.key.text = text
    // With a key label shown, the input text is right-aligned.
    binding.editText.gravity = Gravity.END
  }

  // Property forms of getDataUsageValue and getRateValue, as the callers read them.
  val dataUsageValue: Double
    @JvmName("dataUsageValueGetter") get() = getDataUsageValue()

  val rateValue: Double
    @JvmName("rateValueGetter") get() = getRateValue()

  fun getDataUsageValue(): Double {
    // A comma is treated as a decimal point. "1,5" with unit "GB" parses as 1.5 and returns 1.5e9,
    // and "TB" multiplies by 1e12. Empty or unparsable text returns 0.0.
    var value = binding.editText.text.toString().replace(',', '.').toDoubleOrNull()
    if (value != null) {
      if (unit == "GB") {
        value *= 1000000000
      } else if (unit == "TB") {
        value *= 1000000000000
      }
    } else {
      return 0.0
    }
    return value
  }

  fun getRateValue(): Double {
    // Empty text gives NaN and unparsable text gives 0.0. "Kbps" divides by 1000, so "250" returns
    // 0.25; other units return the number as typed.
    val inputText = binding.editText.text.toString().replace(',', '.')
    if (inputText.isEmpty()) {
      return Double.NaN
    } else {
      var value = inputText.toDoubleOrNull()
      if (value != null) {
        if (unit == "Kbps") {
          value /= 1000
        }
      } else {
        return 0.0
      }

      return value
    }
  }

  private fun showCloseButton(isShow: Boolean) {
    binding.clear.visibility = if (isShow) VISIBLE else GONE
  }
}
