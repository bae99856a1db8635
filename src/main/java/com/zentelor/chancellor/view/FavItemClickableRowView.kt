/*
 * Shows a favorite row with a device icon, an optional recent tag and key text that is narrowed to
 * fit. initView sets the icon and the tag's visibility. adjustValueTextWidth later reads that
 * visibility to decide whether to narrow the text.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.IFWPolicyHolder
import com.zentelor.chancellor.core.utils.ScreenUtil

class FavItemClickableRowView(context: Context, attrs: AttributeSet?) : ClickableRowItemView(context, attrs) {

    override fun getLayout(): Int {
        return R.layout.view_fav_item_clickable_row
    }

    /**
     * Shows the recent tag only when isRecent is true. Any width adjustment made afterwards
     * depends on this visibility.
     */
    fun initView(box: FWBox, item: IFWPolicyHolder, isRecent: Boolean) {
        findViewById<DeviceItemIconView>(R.id.device_item_icon).initView(box, item)
        if (isRecent) {
            findViewById<TextView>(R.id.view_recent).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.view_recent).visibility = View.GONE
        }
    }

    override fun adjustValueTextWidth() {
        val rightWidth = ScreenUtil.getMeasuredWidth(context, findViewById<RelativeLayout>(R.id.right_part))
        val contentMaxWidth = ScreenUtil.getWindowWidth(context)
        val lp = findViewById<LinearLayout>(R.id.left_part).layoutParams as RelativeLayout.LayoutParams
        // Using the right part's measured width as the left part's right margin keeps the two
        // parts from overlapping.
        lp.setMargins(0, 0, rightWidth, 0)
        if (findViewById<TextView>(R.id.view_recent).visibility == View.VISIBLE) {
            val recentViewWidth = ScreenUtil.getMeasuredWidth(context, findViewById<TextView>(R.id.view_recent))
            val rawLeftWidth = ScreenUtil.getMeasuredWidth(context, findViewById<LinearLayout>(R.id.left_part))

            val iconWidth = ScreenUtil.getMeasuredWidth(context, findViewById<DeviceItemIconView>(R.id.device_item_icon))
            val extraSpaceWidth = ScreenUtil.dp2Px(context, 70f).toInt()
            // Room left for the key and the tag. For example, a 1080 px window minus a 300 px
            // right part, a 120 px icon and 70 dp at density 3 (210 px) leaves 450.
            val actualMaxWidth = contentMaxWidth - rightWidth - iconWidth - extraSpaceWidth
            // The key is narrowed only when the left text (its measured width minus the icon) is
            // wider than that room. It then gets the room minus the tag width, e.g. 450 − 100 =
            // 350.
            if (rawLeftWidth - iconWidth > actualMaxWidth) {
                val keyLp = findViewById<TextView>(R.id.setting_key).layoutParams as LinearLayout.LayoutParams
                keyLp.width = actualMaxWidth - recentViewWidth
            }
        }
        // The layout params were changed in place, so a new layout pass is requested to apply
        // them.
        invalidate()
        requestLayout()
    }
}
