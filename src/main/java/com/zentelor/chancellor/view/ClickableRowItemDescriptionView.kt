/*
 * A settings-style row with a key label, a value text and an optional second comment row below
 * them. When the view is inflated from XML, the constructor reads the row attributes first,
 * because the bottom-line visibility depends on the lastRow value read there. If an activity
 * instance is available, it also makes the value text clickable and long-press copyable.
 * setValueText sizes the two columns from the new text and then calls the inherited adjustLayout.
 * The companion factories build a row from code and add it to the caller's list only when the
 * value is non-empty.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ClickableRowItemDescriptionBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class ClickableRowItemDescriptionView(context: Context, attrs: AttributeSet? = null) : BaseClickableRowItemView(context, attrs) {

    private val binding: ClickableRowItemDescriptionBinding = ClickableRowItemDescriptionBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // attrs is null for rows created in code, such as those from the companion factories, so
        // this block is skipped and the base class defaults stay in place.
        attrs?.let {
            val ta: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ClickableRowItemView, 0, 0)
            // The finally block recycles the TypedArray even if a lookup throws.
            try {
                firstRow = ta.getBoolean(R.styleable.ClickableRowItemView_firstRow, false)
                lastRow = ta.getBoolean(R.styleable.ClickableRowItemView_lastRow, false)
                // -1f is the default when the XML omits the margin attribute.
                startEndMargin = ta.getDimension(R.styleable.ClickableRowItemView_startEndMargin, -1f)
                val key = ta.getString(R.styleable.ClickableRowItemView_key) ?: ""
                binding.settingKey.text = key
            } finally {
                ta.recycle()
            }
        }

        // This runs after the attribute block, so a lastRow value set in XML hides the bottom line
        // here.
        bottomLine?.visibility = if (lastRow) View.GONE else View.VISIBLE
        (FWBoxHomeActivity.instance?.get() ?: MainActivity.instance?.get())?.let { setValueLongClickTextCopy(it) }
    }

    fun setKeyText(keyText: String?) {
        binding.settingKey.text = keyText
    }

    fun setValueText(valueText: String) {
        binding.settingValue.text = valueText
        // The text must be set first, because the width adjustment reads it back from settingValue
        // before adjustLayout runs.
        adjustValueTextWidth()
        adjustLayout()
    }

    fun adjustValueTextWidth() {
        // The width split is the window width minus dp2Px of 16; for example, a 1080-pixel window
        // with a result of 48 leaves 1032 pixels.
        val totalWidth = ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 16)
        ScreenUtil.adjustTwoColumnWidth(
            context,
            totalWidth,
            binding.settingKey,
            binding.settingValue,
            binding.settingValue.text.toString()
        )
    }

    /**
     * The click handler reads onClickListener when the tap happens, not when this is wired. The
     * copy lambda reads the text on each long press, so later setValueText calls are reflected in
     * what gets copied.
     */
    private fun setValueLongClickTextCopy(context: Context) {
        binding.settingValue.setSafeOnClickListener { v: View -> this@ClickableRowItemDescriptionView.onClickListener.onClick(v) }
        binding.settingValue.setLongClickCopyAction(context, { binding.settingValue.text.toString() })
    }

    /**
     * The second row is shown even when comment is null, and touch on the row is switched off
     * through enableTouch(false).
     */
    fun setComment(comment: String?) {
        binding.secondRow.visibility = View.VISIBLE
        enableTouch(false)
        binding.secondRow.text = comment
    }

    companion object {
        fun setFlowItemKeyValue(
            context: Context,
            views: MutableList<BaseClickableRowItemView>,
            keyTextResId: Int,
            value: String?,
            callback: ((ClickableRowItemDescriptionView) -> Unit)? = null
        ) {
            // Resolves the resource id through LocalizationUtil and delegates to the String
            // overload.
            setFlowItemKeyValue(context, views, LocalizationUtil.getString(keyTextResId), value, callback)
        }

        fun setFlowItemKeyValue(
            context: Context,
            views: MutableList<BaseClickableRowItemView>,
            keyText: String,
            value: String?,
            callback: ((ClickableRowItemDescriptionView) -> Unit)? = null
        ) {
            // A null or empty value adds nothing to views and never invokes the callback.
            if (!value.isNullOrEmpty()) {
                val item = ClickableRowItemDescriptionView(context)
                item.setKeyText(keyText)
                item.setValueText(value)
                // The callback runs before the add, so it can customise the item before it enters
                // the list.
                callback?.invoke(item)
                views.add(item)
            }
        }
    }
}
