/*
 * Inflates the link layout into itself and exposes its link text view, which is found lazily on
 * first access.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R

class LinkView(context: Context) : LinearLayout(context, null) {
    val linkText: TextView by lazy { findViewById(R.id.link_text) }

    init {
        View.inflate(context, R.layout.view_link, this)
    }
}
