/*
 * Works as a list footer that inflates the tips layout and lets callers replace its text.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R

class ListBottomTopXTipsView(val mContext: Context, attrs: AttributeSet?) :
    LinearLayout(mContext, attrs) {
    init {
        inflate(context, R.layout.view_list_bottom_top_x_tips, this)
    }

    /**
     * The text view is looked up again on every call instead of being cached.
     */
    fun updateText(text: String) {
        findViewById<TextView>(R.id.top_x_tips).text = text
    }
}
