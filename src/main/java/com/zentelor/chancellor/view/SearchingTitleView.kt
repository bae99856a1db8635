/*
 * Title row with a loading indicator, inflated from view_searching_title. setTitle and showLoading
 * look up their child views by id on every call.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R

class SearchingTitleView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {

    init {
        View.inflate(context, R.layout.view_searching_title, this)
    }

    fun setTitle(title: String) {
        this.findViewById<TextView>(R.id.text).text = title
    }

    /**
     * GONE takes the icon out of layout entirely rather than only hiding it.
     */
    fun showLoading(show: Boolean) {
        this.findViewById<LoadingIconView>(R.id.loading_icon).visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
