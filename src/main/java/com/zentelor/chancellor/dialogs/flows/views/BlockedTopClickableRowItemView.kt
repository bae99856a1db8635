/*
 * A list row that inflates its own layout and shows a key label, a number, a value text, an
 * optional head icon, an optional trailing arrow and a progress bar. The factory methods set the
 * key before the value. Each text setter re-runs the base class's layout adjustments, so the
 * result depends on whichever texts are already set. The progress bar's width is computed in code
 * from the window width rather than by the layout.
 */
package com.zentelor.chancellor.dialogs.flows.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.IconInfo
import com.zentelor.chancellor.databinding.ViewBlockedTopClickableRowItemBinding
import com.zentelor.chancellor.helpers.LocalizationUtil
import com.zentelor.chancellor.view.BaseClickableRowItemView

class BlockedTopClickableRowItemView(
    var mContext: Context,
    attrs: AttributeSet? = null,
) : BaseClickableRowItemView(mContext, attrs) {

    /**
     * Inflating with attachToParent true adds the layout's views as children of this row, so every
     * setter can rely on them existing.
     */
    private val binding: ViewBlockedTopClickableRowItemBinding =
        ViewBlockedTopClickableRowItemBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    val keyText by lazy { binding.settingKey }

    companion object {
        fun createItem(context: Context, key: String, value: String?): BlockedTopClickableRowItemView {
            val item = BlockedTopClickableRowItemView(context)
            item.setKeyText(key)
            item.setValueText(value)

            return item
        }

        /**
         * Resolves the string resource first, then builds the row exactly as the String overload
         * does.
         */
        fun createItem(context: Context, keyResId: Int, value: String?): BlockedTopClickableRowItemView {
            var key = LocalizationUtil.getString(keyResId)
            return createItem(context, key, value)
        }
    }

    fun setKeyText(keyText: String) {
        binding.settingKey.text = keyText
        adjustLayout()
    }

    fun setNumber(number: Int) {
        binding.number.text = "$number"
    }

    /**
     * The margin is adjusted before the width is split between leftPart and right, and the overall
     * layout is adjusted last.
     */
    fun setValueText(value: String?) {
        binding.right.settingValue.text = value
        adjustValueTextMargin()
        adjustValueTextWidth(binding.leftPart, binding.right)
        adjustLayout()
    }

    /**
     * True shows one arrow end icon with colorId -1. False passes an empty set, which clears the
     * end icons.
     */
    fun setShowMore(showMore: Boolean) {
        if (showMore) {
            setEndIcons(
                setOf(
                    IconInfo(
                        iconId = R.drawable.ic_arrow_right,
                        colorId = -1,
                        iconSizeId = R.dimen.icon_size_mini2,
                    )
                )
            )
        } else {
            setEndIcons(setOf())
        }
    }

    /**
     * A drawableResId of -1 hides the icon. A colorResId of -1 leaves the existing color filter
     * unchanged.
     */
    fun setHeadIcon(drawableResId: Int, colorResId: Int = -1) {
        if (drawableResId != -1) {
            binding.headIcon.visibility = View.VISIBLE
            if (colorResId != -1) {
                binding.headIcon.setColorFilter(colorResId)
            }
            binding.headIcon.setImageResource(drawableResId)
        } else {
            binding.headIcon.visibility = View.GONE
        }
    }

    fun setProgress(currentValue: Long, maxValue: Long, valueText: String) {
        // A max of 0 is treated as 1, which avoids dividing by zero.
        val _maxValue = if (maxValue == 0L) 1f else maxValue.toFloat()
        binding.progressText.text = valueText
        val textWidth = ScreenUtil.calcTextWidth(context, R.dimen.text_size_normal, valueText)
        // Bar fills its share of the width left beside the label, but never less than 8dp
        val progressbarWidth = (currentValue / _maxValue) * (ScreenUtil.getWindowWidth(mContext) - ScreenUtil.dp2Px(mContext, 124) - textWidth)
        // For example, with a 1080px window, density 3 and a 108px label, the space is
        // 1080-372-108=600px. Progress 1 of 4 then gives 150px, and the 24px minimum is not
        // needed.
        val minWidth = ScreenUtil.dp2Px(mContext, 8)
        val width = if (progressbarWidth.toInt() < minWidth) minWidth else progressbarWidth.toInt()
        (binding.progressbar.layoutParams as LinearLayout.LayoutParams).width = width
    }

}
