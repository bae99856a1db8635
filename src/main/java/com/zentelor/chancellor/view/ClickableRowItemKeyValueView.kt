/*
 * A key/value row that reads its key text and key color from XML attributes. When an activity
 * instance is available, the constructor makes the value clickable and long-press copyable. Like
 * the other rows, setValueText calls the inherited adjustLayout after the text changes.
 * supportMultiLines switches both texts to wrapping and lets the row grow in height. The companion
 * createItem overloads build a row in code from a plain string or from a localized resource id.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ClickableRowItemKeyValueBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class ClickableRowItemKeyValueView(context: Context, attrs: AttributeSet? = null) : BaseClickableRowItemView(context, attrs) {

    private val binding: ClickableRowItemKeyValueBinding = ClickableRowItemKeyValueBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        attrs?.let {
            val ta: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ClickableRowItemView, 0, 0)

            firstRow = ta.getBoolean(R.styleable.ClickableRowItemView_firstRow, false)
            lastRow = ta.getBoolean(R.styleable.ClickableRowItemView_lastRow, false)
            val key = ta.getString(R.styleable.ClickableRowItemView_key) ?: ""
            // -1 marks a missing color attribute; the layout's key color is used then.
            val keyTextColor = ta.getColor(R.styleable.ClickableRowItemView_keyTextColor, -1)
            if (key.isNotEmpty()) {
                binding.settingKey.text = key
            }
            if (keyTextColor != -1) {
                binding.settingKey.setTextColor(keyTextColor)
            }

            ta.recycle()
        }

        (FWBoxHomeActivity.instance?.get() ?: MainActivity.instance?.get())?.let { setValueLongClickTextCopy(it) }
    }

    fun setKeyText(keyText: String) {
        binding.settingKey.text = keyText
    }

    fun setValueText(valueText: String) {
        binding.settingValue.text = valueText

        adjustLayout()
    }

    fun setValueTextColor(color: Int) {
        binding.settingValue.setTextColor(color)
    }

    fun setShowMore(show: Boolean) {
        binding.more.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The click forwards to the row's own onClickListener, read at tap time, so tapping the value
     * acts like tapping the row. The long press copies the current value text.
     */
    private fun setValueLongClickTextCopy(context: Context) {
        binding.settingValue.setSafeOnClickListener { v: View -> this@ClickableRowItemKeyValueView.onClickListener.onClick(v) }
        binding.settingValue.setLongClickCopyAction(context, { binding.settingValue.text.toString() })
    }

    /**
     * The cast below requires row's layout params to be LinearLayout.LayoutParams; any other type
     * throws ClassCastException.
     */
    fun supportMultiLines() {
        binding.settingValue.run {
            isSingleLine = false
            val p = context.resources.getDimension(R.dimen.size_sm2).toInt()
            // Only vertical padding is set; the left and right padding are reset to 0.
            setPadding(0, p, 0, p)
        }

        binding.settingKey.isSingleLine = false
        // WRAP_CONTENT lets the row grow to fit wrapped lines, and reassigning the params makes
        // the new height take effect.
        binding.row.layoutParams = (binding.row.layoutParams as LinearLayout.LayoutParams).apply { height = LinearLayout.LayoutParams.WRAP_CONTENT }
    }

    companion object {
        /**
         * Unlike the description row's factory, this one has no empty check, so an empty value
         * still produces a row.
         */
        fun createItem(context: Context, key: String, value: String): ClickableRowItemKeyValueView {
            return ClickableRowItemKeyValueView(context).apply {
                setKeyText(key)
                setValueText(value)
            }
        }

        /**
         * The resource id is turned into text by LocalizationUtil before the String overload
         * builds the row.
         */
        fun createItem(context: Context, localeKey: Int, value: String): ClickableRowItemKeyValueView {
            return createItem(context, LocalizationUtil.getString(localeKey), value)
        }
    }
}
