/*
 * Two-row item view for the create-network entry, with its own layout, a header-colored message
 * and an icon tinted to the secondary text color.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.ColorUtil

/**
 * 创建一个网络
 */
class CreateNetworkItemView(context: Context, attrs: AttributeSet?) : IconTwoRowItemView(context, attrs) {
    init {
        setMessageColor(R.color.text_header)
        // Gets the color value returned by ColorUtil rather than the raw resource id that
        // setMessageColor receives.
        setIconColor(ColorUtil.getColorByResourceId(R.color.text_secondary))
    }

    override val layout: Int
        get() = R.layout.create_network_item_view
}
