/*
 * A row that shows a key label and a value text, with an optional loading spinner and a message
 * line below. Init reads the ClickableRowItemView styleable for first and last row, key text and
 * colour, body height and whether value copying is off. Unless copying is off, init makes the
 * value forward taps to the row and copy its text on long press. setValueText re-runs adjustLayout
 * after each change.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ClickableRowItemLoadingBinding
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class ClickableRowItemLoadingView(context: Context, attrs: AttributeSet? = null): BaseClickableRowItemView(context, attrs) {
    /**
     * Read from attribute index 1 in init. When it is true, init attaches no click or long-press
     * copy to the value.
     */
    private var disableValueCopy: Boolean = false
    var keyText: String
        get() = binding.settingKey.text.toString()
        set(value) {
            binding.settingKey.text = value
        }

    fun setValueText(valueText: String) {
        binding.settingValue.text = valueText
        adjustLayout()
    }

    /**
     * The available width is the window width minus 16dp, split between leftPart and rightPart
     * according to the current value text. setValueText does not call this.
     */
    fun adjustValueTextWidth() {
        val start = binding.leftPart
        val end = binding.rightPart
        ScreenUtil.adjustTwoColumnWidth(context, ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 16), start, end, binding.settingValue.text.toString())
    }

    fun showValueLoading(show: Boolean) {
        binding.valueLoading.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setValueTextColor(color: Int) {
        binding.settingValue.setTextColor(color)
    }

    /**
     * A tap on the value acts like a tap on the row. The long-press lambda reads the text when
     * pressed, not when set up.
     */
    fun setValueLongClickTextCopy(context: Context) {
        binding.settingValue.setSafeOnClickListener { this.onClickListener.onClick(it) }
        binding.settingValue.setLongClickCopyAction(context, {binding.settingValue.text.toString()})
    }

    fun setKeyLongClickTextCopy() {
        binding.settingKey.setSafeOnClickListener { this.onClickListener.onClick(it) }
        binding.settingKey.setLongClickCopyAction(context, {binding.settingKey.text.toString()})
    }

    /**
     * A null or empty message hides the line.
     */
    fun setMessage(message: String?) {
        if (message.isNullOrEmpty()) {
            binding.message.visibility = View.GONE
        } else {
            binding.message.visibility = View.VISIBLE
            binding.message.text = message
        }
    }

    /**
     * The cast throws unless the body's parent uses LinearLayout params. The height is truncated
     * toward zero, so 48.7f becomes 48 px. The params are reassigned so the change takes effect.
     */
    fun setBodyHeight(height: Float) {
        (binding.body.layoutParams as LinearLayout.LayoutParams).run {
            this.height = height.toInt()
            binding.body.layoutParams = this
        }
    }

    /**
     * Declared before the init block, and initializers run in declaration order, so the binding
     * exists when init writes to its views.
     */
    private val binding: ClickableRowItemLoadingBinding =
        ClickableRowItemLoadingBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    init {
        if (attrs != null) {
            val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.ClickableRowItemView, 0, 0)
            try {
                firstRow = ta.getBoolean(4, false)
                lastRow = ta.getBoolean(9, false)
                val keyText = ta.getString(7) ?: ""
                // The -1 default marks that no colour was given, and the key then keeps its layout
                // colour.
                val color = ta.getColor(8, -1)
                disableValueCopy = ta.getBoolean(1, false)
                // Only a positive dimension is applied. The -1f default, or 0, leaves the layout
                // height as it is.
                val bodyHeight = ta.getDimension(0, -1f)
                if (bodyHeight > 0f) setBodyHeight(bodyHeight)

                bottomLine?.visibility = if (lastRow) View.GONE else View.VISIBLE
                binding.settingKey.text = keyText
                if (color != -1) binding.settingKey.setTextColor(color)
            } finally {
                ta.recycle()
            }
        }
        // FWBoxHomeActivity's instance is tried first, then MainActivity's. If neither is present,
        // no copy action is attached.
        if (!disableValueCopy) (FWBoxHomeActivity.instance?.get() ?: MainActivity.instance?.get())?.let { setValueLongClickTextCopy(it) }
    }
}
