/*
 * Sizes a horizontal count bar so its width is proportional to value/max. The bar can use the
 * window width minus 112dp and minus the width of its count label. It never drops below 8dp.
 */
package com.zentelor.chancellor.dialogs.flows.helpers

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil
import com.zentelor.chancellor.helpers.FormatUtil
import com.kproduce.roundcorners.RoundLinearLayout

object BlockedFlowsHelper {

    /**
     * @param value source data count.
     * @param max max source data'count in page; if 0, will reset to 1.
     */
    fun initProgress(
        context: Context,
        progressText: TextView,
        progressbar: RoundLinearLayout,
        value: Long,
        max: Long
    ) {
        // A zero max becomes 1 so that the division below never divides by zero.
        val maxIfZero = if (max == 0L) 1f else max.toFloat()
        val text = FormatUtil.formatCount(value)
        progressText.text = text
        val textWidth = ScreenUtil.calcTextWidth(context, R.dimen.text_size_normal, text)
        // For example, at a window width of 1080px, density 3 and a text width of 60px, the
        // available width is 1080 − 336 − 60 = 684px.
        val maxWidth = ScreenUtil.getWindowWidth(context) - ScreenUtil.dp2Px(context, 112) - textWidth
        // Continuing the example, value 50 and max 200 give a ratio of 0.25, so the width is
        // 171px.
        var width = (maxWidth * (value / maxIfZero)).toInt()
        val min = ScreenUtil.dp2Px(context, 8)
        // At density 3 the minimum is 24px, so even tiny counts keep a visible stub.
        if (width < min) width = min
        (progressbar.layoutParams as LinearLayout.LayoutParams).width = width
    }
}
