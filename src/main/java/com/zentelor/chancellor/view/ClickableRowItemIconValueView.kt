/*
 * A key/value row with an icon next to the value and an optional "more" indicator. Its constructor
 * reads the key text and key color from XML attributes. bindData fills every part from a
 * VMListItemIconValue model: key, value, more flag, icon and click action. Setting the value text
 * also triggers the inherited adjustLayout.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ClickableRowItemIconValueBinding
import com.zentelor.chancellor.extensions.applyDeviceIcon
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener
import com.zentelor.chancellor.model.VMListItemIconValue

class ClickableRowItemIconValueView(context: Context, attrs: AttributeSet? = null) : BaseClickableRowItemView(context, attrs) {

    private val binding: ClickableRowItemIconValueBinding = ClickableRowItemIconValueBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * The lazy delegate returns the bound ImageView on first access and the same instance on every
     * access after that.
     */
    val valueTextIcon: ImageView by lazy {
        binding.valueTextIcon
    }

    init {
        attrs?.let {
            val ta: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ClickableRowItemView, 0, 0)

            firstRow = ta.getBoolean(R.styleable.ClickableRowItemView_firstRow, false)
            lastRow = ta.getBoolean(R.styleable.ClickableRowItemView_lastRow, false)
            val key = ta.getString(R.styleable.ClickableRowItemView_key) ?: ""
            // -1 stands for "attribute not set", in which case the color from the layout is kept.
            val keyTextColor = ta.getColor(R.styleable.ClickableRowItemView_keyTextColor, -1)
            // An empty or missing key leaves whatever text the layout already holds.
            if (key.isNotEmpty()) {
                binding.settingKey.text = key
            }
            if (keyTextColor != -1) {
                binding.settingKey.setTextColor(keyTextColor)
            }

            ta.recycle()
        }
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
     * setValueText inside this call also runs adjustLayout, so the layout is recalculated as part
     * of binding.
     */
    fun bindData(m: VMListItemIconValue) {
        setKeyText(m.key)
        setValueText(m.value)
        setShowMore(m.more)

        // The icon comes from the model's valueIcon through the applyDeviceIcon extension.
        valueTextIcon.applyDeviceIcon(m.valueIcon)

        // The lambda calls the click of the model bound at this moment; binding another model
        // replaces it.
        clickListener = {
            m.click.invoke()
        }
    }

    private fun setValueLongClickTextCopy(context: Context) {
        binding.settingValue.setSafeOnClickListener { v: View -> this@ClickableRowItemIconValueView.onClickListener.onClick(v) }
        binding.settingValue.setLongClickCopyAction(context, { binding.settingValue.text.toString() })
    }
}
