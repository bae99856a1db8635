/*
 * Builds a row from its own layout with an icon, a title, a subtitle, an optional description and
 * a bottom divider. All binding happens in the long constructor, so showBottomLine works only on
 * instances built that way. The icon is tinted unless originIconColor is true.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zentelor.chancellor.R
import com.zentelor.chancellor.helpers.ColorUtil

class OperationThreeLinesItemView: LinearLayout {
    private lateinit var icon: ImageView
    private lateinit var bottomLine: LinearLayout

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context,
                iconResId: Int,
                title: String,
                subtitle: String,
                description: String,
                originIconColor: Boolean = false
    ) : this(context, null) {
        View.inflate(context, R.layout.operation_three_lines_item, this)

        icon = findViewById(R.id.icon)
        icon.setImageResource(iconResId)

        findViewById<TextView>(R.id.text_title).text = title
        findViewById<TextView>(R.id.text_subtitle).text = subtitle
        // Only an exactly empty description hides the line. A string such as " " is still shown.
        if (description.isEmpty()) {
            findViewById<TextView>(R.id.text_desc).visibility = GONE
        } else {
            findViewById<TextView>(R.id.text_desc).visibility = VISIBLE
            findViewById<TextView>(R.id.text_desc).text = description
        }

        bottomLine = findViewById(R.id.bottom_line)
        if (!originIconColor) {
            icon.setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
        }
    }

    /**
     * Depends on bottomLine, which only the long constructor binds.
     */
    fun showBottomLine() {
        bottomLine.visibility = View.VISIBLE
    }
}
