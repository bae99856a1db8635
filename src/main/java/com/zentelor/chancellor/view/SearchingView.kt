/*
 * Inflates view_searching into itself at construction and exposes nothing else; everything shown
 * comes from that layout.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.zentelor.chancellor.R

class SearchingView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    init {
        View.inflate(context, R.layout.view_searching, this)
    }
}
