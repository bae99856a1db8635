/*
 * A timeline-style row with an icon, a title, up to two message lines and an optional "more"
 * marker. adjustLayout sets padding, the icon's offset and the connecting vertical line from
 * firstRow and lastRow. adjustKeyTextWidth reads the marker's current visibility, so it should
 * follow setShowMore.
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
import com.zentelor.chancellor.databinding.ItemEventViewBinding

class EventItemView(context: Context, attrs: AttributeSet?) : BaseClickableRowItemView(context, attrs) {
    private val binding: ItemEventViewBinding = ItemEventViewBinding.inflate(LayoutInflater.from(context), this, true)

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setMessage(message: String) {
        // An empty message hides the line but leaves its previous text in place.
        if (message.isEmpty()) {
            binding.message.visibility = GONE
        } else {
            binding.message.visibility = VISIBLE
            binding.message.text = message
        }
    }

    fun setIcon(iconResId: Int) {
        binding.icon.setImageResource(iconResId)
    }

    fun adjustKeyTextWidth() {
        // Reserves 28 dp on the right when the marker is visible so the text clears it. Otherwise
        // the margin goes back to zero.
        if (binding.more.visibility == View.VISIBLE) {
            val params = binding.rightPart1.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(
                0,
                0,
                ScreenUtil.dp2Px(context, 28f).toInt(),
                0
            )
        } else {
            val params = binding.rightPart1.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
        }
    }

    fun setShowMore(showMore: Boolean) {
        if (showMore) binding.more.visibility = VISIBLE
        else binding.more.visibility = GONE
    }

    /**
     * This always makes the second line visible, even for an empty description.
     */
    fun setMessage2(description: String) {
        binding.message2.visibility = VISIBLE
        binding.message2.text = description
    }

    override fun adjustLayout() {
        super.adjustLayout()

        // The first and last rows get the larger item padding on their outer edge, and inner edges
        // get 4 dp.
        binding.rightContentContainer.setPadding(
            0,
            (if (firstRow) resources.getDimension(R.dimen.item_padding_large) else ScreenUtil.dp2Px(context, 4f)).toInt(),
            0,
            (if (lastRow) resources.getDimension(R.dimen.item_padding_large) else ScreenUtil.dp2Px(context, 4f)).toInt()
        )

        binding.iconContainer
            .setPadding(
                0,
                if (firstRow) resources.getDimension(R.dimen.section_padding).toInt() else 0,
                0,
                0
            )

        val iconParams = binding.icon.layoutParams as FrameLayout.LayoutParams
        // Inner rows push the icon down 11 dp. The first row relies on the container's
        // section_padding instead.
        iconParams.topMargin =
            if (firstRow) 0 else ScreenUtil.dp2Px(context, 11f).toInt()

        val iconVerticalLineParams = binding.iconVerticalLine.layoutParams as FrameLayout.LayoutParams
        // On the last row the line is cut to section_padding height rather than spanning the row.
        // A single row that is both first and last hides it.
        iconVerticalLineParams.height =
            if (lastRow) resources.getDimension(R.dimen.section_padding).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
        binding.iconVerticalLine.visibility = if (firstRow && lastRow) GONE else VISIBLE
    }
}
