/*
 * Works as a list footer that inflates the no-more-items layout into itself and adds no other
 * behavior.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zentelor.chancellor.R

class ListBottomNoMoreView(val mContext: Context, attrs: AttributeSet?) :
    LinearLayout(mContext, attrs) {

    init {
        inflate(context, R.layout.view_list_bottom_no_more, this)
    }

}
