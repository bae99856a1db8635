/*
 * Displays a speed-test row with download and upload figures and a value text. On small screens
 * the value text goes in a separate datetime label. Otherwise it goes in the shared right part,
 * which is then re-margined from the measured left part's width. An optional arrow end icon marks
 * rows that lead further.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.data.IconInfo
import com.zentelor.chancellor.databinding.ClickableRowItemRightPartBinding
import com.zentelor.chancellor.databinding.ViewSpeedTestRowItemBinding
import java.text.DecimalFormat

class SpeedTestRowItemView(context: Context, attrs: AttributeSet?) : BaseClickableRowItemView(context, attrs) {
    /**
     * Inflated without attaching, so the init block has to add the root as a child.
     */
    private var binding: ViewSpeedTestRowItemBinding = ViewSpeedTestRowItemBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
    }

    fun setKeyText(upload: Double, download: Double) {
        // Values at or below zero show "-". Positive values keep two decimals, so 12.3456 becomes
        // "12.35" and 0.004 becomes "0.00".
        binding.download.text = if (download > 0) {
            DecimalFormat("0.00").format(download)
        } else "-"
        binding.upload.text = if (upload > 0) {
            DecimalFormat("0.00").format(upload)
        } else "-"
    }

    fun setDownloadWidth(width: Int) {
        binding.download.width = width
    }

    fun setValueText(valueText: String?) {
        // Both labels get the same text, and the screen-size branch below decides which one is
        // visible.
        binding.right.settingValue.text = valueText
        binding.datetime.text = valueText
        // Truncating at the start keeps the end of a long value readable.
        binding.right.settingValue.ellipsize = TextUtils.TruncateAt.START

        // Small screens skip the margin and width adjustments, but adjustLayout still runs in both
        // branches.
        if (ScreenUtil.isSmallScreen(context)) {
            binding.datetime.visibility = VISIBLE
            binding.right.settingValue.visibility = GONE
        } else {
            binding.datetime.visibility = GONE
            binding.right.settingValue.visibility = VISIBLE
            adjustValueTextMargin()
            adjustValueTextWidth2(binding.leftPart, binding.right)
        }

        adjustLayout()
    }

    fun setShowMore(showMore: Boolean) {
        // True sets one arrow end icon at mini size. False passes an empty set, which clears the
        // end icons.
        if (showMore) {
            setEndIcons(setOf(
                    IconInfo(
                            R.drawable.ic_arrow_right,
                            -1,
                            R.dimen.icon_size_mini2
                    )
            ))
        } else {
            setEndIcons(emptySet())
        }
    }

    fun setValueTextColor(color: Int) {
        binding.right.settingValue.setTextColor(color)
    }

    private fun adjustValueTextWidth2(leftPart: View, right: ClickableRowItemRightPartBinding) {
        val rightPart = right.rightPart

        val leftPartWidth = ScreenUtil.getMeasuredWidth(context, leftPart)

        val layoutParams = rightPart.layoutParams as RelativeLayout.LayoutParams
        // The start margin is the left part's measured width plus 24 dp. For example, a 300 px
        // left part at density 2 gives 348 px. requestLayout then applies the new margin.
        layoutParams.marginStart = leftPartWidth + ScreenUtil.dp2Px(context, 24f).toInt()
        requestLayout()
    }
}
