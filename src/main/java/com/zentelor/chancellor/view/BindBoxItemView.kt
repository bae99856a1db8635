/*
 * Two-row item view for a bound box, always showing the more indicator and using the header text
 * color for its message.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R

/**
 * 绑定的盒子展示
 */
class BindBoxItemView(context: Context, attrs: AttributeSet?) : IconTwoRowItemView(context, attrs) {
    init {
        setShowMore(true)
        setMessageColor(R.color.text_header)
    }

    override val layout: Int
        get() = R.layout.icon_two_row_item_view
}
