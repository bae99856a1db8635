/*
 * Builds a vertical stack of placeholder rows to show while content loads. The row layout and the
 * row count come from XML attributes. Each row is inflated on its own and appended in order, and
 * its bar length alternates from row to row.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.core.utils.ScreenUtil

class MockPlaceHolder(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    var repeact = 1
    var layoutResource = android.R.layout.activity_list_item


    init {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        orientation = VERTICAL
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.MockPlaceHolder, 0, 0)
        try {

            repeact = a.getInteger(1, 1)
            layoutResource = a.getResourceId(0, android.R.layout.activity_list_item)


            // A count of zero or less makes the range empty, so no rows are added.
            for (i in 1..repeact) {
                val view = View.inflate(context, layoutResource, null)
                val left = view.findViewById<View>(R.id.left_placeholder)
                if (left != null) {
                    // Only rows whose layout holds left_placeholder are shaped: full width (-1)
                    // and size_lg tall.
                    val layoutParams = RelativeLayout.LayoutParams(-1,
                            a.resources.getDimension(R.dimen.size_lg).toInt())

                    // Even rows stop 100dp short of the end and odd rows 180dp, so with a count of
                    // 3, rows 1 and 3 are shorter than row 2.
                    if (i % 2 == 0) {
                        layoutParams.marginEnd = (ScreenUtil.dp2Px(context, 100.0f)).toInt()
                    } else {
                        layoutParams.marginEnd = (ScreenUtil.dp2Px(context, 180.0f)).toInt()
                    }

                    left.layoutParams = layoutParams

                }
                addView(view)
            }
        } finally {
            a.recycle()
        }
    }

}
