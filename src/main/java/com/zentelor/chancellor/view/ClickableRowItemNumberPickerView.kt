/*
 * A row with a key label, a value text and an exposed number picker with a divider line. Init
 * reads the ClickableRowItemView styleable for first and last row, key text and colour, isLight,
 * copy disabling and startEndMargin, then attaches value copying unless it is disabled. The
 * keyText and valueText properties store the assigned string and push it to the binding.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ClickableRowItemNumberPickerBinding
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class ClickableRowItemNumberPickerView(context: Context, attrs: AttributeSet? = null): BaseClickableRowItemView(context, attrs) {
    private val binding: ClickableRowItemNumberPickerBinding = ClickableRowItemNumberPickerBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The binding is inflated during construction, so this is ready on first access.
     */
    val numberPicker: NumberPickerView by lazy {
        binding.numberPicker
    }
    val numberPickerLine: View by lazy {
        binding.numberPickerLine
    }

    private var disableValueCopy: Boolean = false

    fun setKeyTextFont(font: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) binding.settingKey.typeface = resources.getFont(font)
    }

    // Property form of setKeyText, as the callers assign it.
    var keyText: String = ""
        /**
         * The JvmName keeps this setter from clashing on the JVM with the setKeyText(String)
         * method. Calling setKeyText directly changes the label without updating this field.
         */
        @JvmName("assignKeyText") set(value) {
            field = value
            setKeyText(value)
        }

    fun setKeyText(keyText: String) {
        binding.settingKey.text = keyText
    }

    // Property form of setValueText, as the callers assign it.
    var valueText: String = ""
        /**
         * Renamed for the same reason as keyText's setter. Direct setValueText calls leave the
         * field unchanged.
         */
        @JvmName("assignValueText") set(value) {
            field = value
            setValueText(value)
        }

    fun setValueText(valueText: String) {
        binding.settingValue.text = valueText
        adjustLayout()
    }

    /**
     * Sets the base flag as well as hiding the line now.
     */
    fun hideBottomLine() {
        hideBottomLine = true
        bottomLine?.visibility = View.GONE
    }

    fun setValueTextColor(color: Int) {
        binding.settingValue.setTextColor(color)
    }

    private fun setValueLongClickTextCopy(context: Context) {
        // A tap on the value is forwarded to the row's onClickListener.
        binding.settingValue.setSafeOnClickListener { this.onClickListener.onClick(it) }
        binding.settingValue.setLongClickCopyAction(context, {binding.settingValue.text.toString()})
    }

    fun setKeyLongClickTextCopy() {
        binding.settingKey.setSafeOnClickListener { this.onClickListener.onClick(it) }
        binding.settingKey.setLongClickCopyAction(context, {binding.settingKey.text.toString()})
    }

    init {
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ClickableRowItemView, 0, 0)
            firstRow = ta.getBoolean(4, false)
            lastRow = ta.getBoolean(9, false)
            val keyText = ta.getString(7) ?: ""
            val keyColor = ta.getColor(8, -1)
            // isLight and startEndMargin are base-class fields. The margin is -1f when the
            // attribute is absent.
            isLight = ta.getBoolean(10, false)
            disableValueCopy =
                ta.getBoolean(1, false)
            startEndMargin = ta.getDimension(13, -1f)

            // An empty key text keeps whatever text the layout already has.
            if (keyText.isNotEmpty()) binding.settingKey.text = keyText
            if (keyColor != -1) binding.settingKey.setTextColor(keyColor)
            ta.recycle()
        }
        // As in init elsewhere, FWBoxHomeActivity's instance is tried before MainActivity's. If
        // neither exists, nothing is attached.
        if (!disableValueCopy) (FWBoxHomeActivity.instance?.get() ?: MainActivity.instance?.get())?.let { setValueLongClickTextCopy(it) }
    }
}
