/*
 * A title row whose text comes from the first EditTitleView styleable attribute when inflated from
 * XML, or from setTitle afterwards. setEdit makes the edit button visible and attaches the given
 * click listener. Each accessor finds its child view by id on every call.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.zentelor.chancellor.R

class EditTitleView(val mContext: Context, attrs: AttributeSet?) : RelativeLayout(mContext, attrs) {
    init {
        inflate(context, R.layout.view_edit_title, this)

        if(attrs != null) {
            val typedArray = mContext.theme.obtainStyledAttributes(attrs, R.styleable.EditTitleView, 0, 0)
            findViewById<TextView>(R.id.view_title).text = typedArray.getString(0)
        }
    }

    fun getTextTitle(): TextView = findViewById<TextView>(R.id.view_title)

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.view_title).text = title
    }

    fun setEdit(l: OnClickListener) {
        findViewById<TextView>(R.id.button_edit).visibility = View.VISIBLE
        findViewById<TextView>(R.id.button_edit).setOnClickListener(l)
    }
}
