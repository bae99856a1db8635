/*
 * ViewPager that sizes itself to its tallest child by measuring every child before measuring
 * itself.
 */
package com.zentelor.chancellor.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentHeightViewPaper : ViewPager {
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewCount = this.childCount

        var maxHeight = 0

        for (i in 0..viewCount - 1) {
            val view = this.getChildAt(i)
            // An unspecified height spec lets each child report its natural height; for example,
            // children of 120 and 300 give a maxHeight of 300.
            view.measure(widthMeasureSpec,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val height = view.measuredHeight
            if (height > maxHeight) maxHeight = height
        }

        // With no children, or only zero-height ones, the original height spec from the parent is
        // kept.
        super.onMeasure(
                widthMeasureSpec,
                if (maxHeight != 0) View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.EXACTLY) else heightMeasureSpec
        )
    }
}
