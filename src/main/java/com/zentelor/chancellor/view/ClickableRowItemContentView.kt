/*
 * Shows a key/value row whose value can be tapped or long-pressed to copy its text. Key and value
 * widths are re-split across the window width minus 16dp. Setting the value runs the width split
 * before the layout adjustment, and an optional extra line hides itself when empty.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.zentelor.chancellor.FWBoxHomeActivity
import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ClickableRowItemContentBinding
import com.zentelor.chancellor.helpers.setLongClickCopyAction
import com.zentelor.chancellor.helpers.setSafeOnClickListener

class ClickableRowItemContentView(context: Context, attrs: AttributeSet? = null) :
    BaseClickableRowItemView(context, attrs) {
    private val binding: ClickableRowItemContentBinding =
        ClickableRowItemContentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Tap and copy handlers are attached only if an activity instance exists at construction;
     * otherwise this view attaches none.
     */
    init {
        (FWBoxHomeActivity.instance?.get() ?: MainActivity.instance?.get())?.let {
            setValueLongClickTextCopy(it)
        }
    }

    fun setKeyText(keyText: String?) {
        binding.settingKey.text = keyText

    }

    fun setValueText(valueText: String) {
        binding.settingValue.text = valueText
        // The split depends on the value's current text, so it must run after the text is
        // assigned.
        adjustValueTextWidth()
        adjustLayout()
    }

    fun adjustValueTextWidth() {
        val fullWidth = ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 16)
        ScreenUtil.adjustTwoColumnWidth(
            context, fullWidth,
            binding.settingKey,
            binding.settingValue,
            binding.settingValue.text.toString()
        )
    }

    fun setValueTextColor(color: Int) {
        binding.settingValue.setTextColor(color)
    }

    private fun setValueLongClickTextCopy(context: Context) {
        // Value taps go to the row's onClickListener from the base class.
        binding.settingValue.setSafeOnClickListener {
            onClickListener.onClick(it)
        }

        // The lambda reads the text at press time, so later setValueText changes are what get
        // copied.
        binding.settingValue.setLongClickCopyAction(context, {
            binding.settingValue.text.toString()
        })
    }

    fun setOtherText(message: String) {
        // An empty message hides the line with GONE, freeing its space.
        if (message.isEmpty()) {
            binding.otherText.visibility = GONE
        } else {
            binding.otherText.visibility = VISIBLE
            binding.otherText.text = message
        }
    }
}
