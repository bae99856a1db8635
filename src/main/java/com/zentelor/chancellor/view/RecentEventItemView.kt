/*
 * Row view for a recent-events list, with a head icon, a key text and a value text inflated into
 * the view itself. Callers set the texts and icon, and call adjustUI with the row's position so
 * padding and the vertical connector line join up with the rows above and below. setValueText
 * recomputes the left part's end margin after every value change, so the value's width drives how
 * much space the key side gets.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.databinding.ItemRecentEventViewBinding

class RecentEventItemView : BaseClickableRowItemView {

    private val binding: ItemRecentEventViewBinding
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        binding = ItemRecentEventViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Reserves space on the right of leftPart equal to settingValue's measured width plus an 8 dp
     * gap, so the key side never runs under the value; a measured width of 60 and a gap of 16 give
     * an end margin of 76.
     */
    fun adjustValueTextWidth() {
        val w = ScreenUtil.getMeasuredWidth(context, binding.settingValue)
        val margin = ScreenUtil.dp2Px(context, 8f).toInt()
        val lp: RelativeLayout.LayoutParams = binding.leftPart.layoutParams as RelativeLayout.LayoutParams
        lp.setMargins(0, 0, w + margin, 0)
    }

    /**
     * The first and last rows get item_padding_large on their outer edge, and inner edges get 4
     * dp, so stacked rows sit close while the list ends have breathing room.
     */
    fun adjustUI(firstRow: Boolean, lastRow: Boolean){
        val topPadding =
            if (firstRow) { context.resources.getDimension(R.dimen.item_padding_large).toInt() } else { ScreenUtil.dp2Px(context, 4f).toInt() }
        val bottomPadding =
            if (lastRow) { context.resources.getDimension(R.dimen.item_padding_large).toInt() } else { ScreenUtil.dp2Px(context, 4f).toInt() }
        val startPadding = 0
        val endPadding = ScreenUtil.dp2Px(context, 4f).toInt()

        binding.settingKey.setPadding(
            startPadding, topPadding, endPadding, bottomPadding
        )
        binding.settingValue.setPadding(
            startPadding, topPadding, endPadding, bottomPadding
        )
        // On the first row the container is pushed down 14 dp and the icon gets no top margin;
        // other rows put 11 dp on the icon instead.
        binding.headIconContainer.setPadding(
            0, if (firstRow) { ScreenUtil.dp2Px(context, 14f).toInt() } else { 0 }, 0, 0
        )
        (binding.headIcon.layoutParams as FrameLayout.LayoutParams).topMargin =
            if (firstRow) { 0 } else { ScreenUtil.dp2Px(context, 11f).toInt() }
        (binding.headIconVerticalLine.layoutParams as FrameLayout.LayoutParams).height =
            if (lastRow) { context.resources.getDimension(R.dimen.section_padding).toInt() } else { ViewGroup.LayoutParams.MATCH_PARENT }
        // A lone row (both first and last) hides the connector; otherwise the line fills the row,
        // or stops at section_padding height on the last row.
        if (firstRow && lastRow) {
            binding.headIconVerticalLine.visibility = View.GONE
        } else {
            binding.headIconVerticalLine.visibility = View.VISIBLE
        }
    }

    /**
     * The text is set before measuring, because the end margin depends on the new value's width.
     */
    fun setValueText(valueText: String) {
        binding.settingValue.setText(valueText)
        adjustValueTextWidth()
    }

    fun setKeyText(keyText: String) {
        binding.settingKey.setText(keyText)
    }

    fun setHeadIcon(iconResId: Int) {
        binding.headIcon.setImageResource(iconResId)
    }
}
