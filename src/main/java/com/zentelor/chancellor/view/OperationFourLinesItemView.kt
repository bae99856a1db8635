/*
 * Builds a list row with an icon, a title, two subtitles and an optional description. The full
 * constructor inflates the layout and fills it in. The attribute constructor only creates an empty
 * LinearLayout.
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

class OperationFourLinesItemView : LinearLayout {

    /**
     * Set only by the full constructor; using them on an instance made through the attribute
     * constructor throws, because these lateinit fields stay unset.
     */
    private lateinit var icon: ImageView
    private lateinit var bottomLine: LinearLayout

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet)

    constructor(
            context: Context,
            iconResId: Int,
            title: String?,
            subtitle: String,
            subtitle2: String,
            description: String,
            originIconColor: Boolean = false
    ) : this(context, null) {
        View.inflate(context, R.layout.operation_four_lines_item, this)
        icon = this.findViewById(R.id.icon)
        icon.setImageResource(iconResId)
        this.findViewById<TextView>(R.id.text_title).text = title
        this.findViewById<TextView>(R.id.text_subtitle).text = subtitle
        this.findViewById<TextView>(R.id.text_subtitle2).text = subtitle2
        // An empty description hides its text view instead of showing a blank line.
        if (description.isEmpty()) {
            this.findViewById<TextView>(R.id.text_desc).visibility = View.GONE
        } else {
            this.findViewById<TextView>(R.id.text_desc).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.text_desc).text = description
        }
        bottomLine = findViewById(R.id.bottom_line)

        // Unless originIconColor is true, the icon is tinted with the text_secondary color.
        if (!originIconColor) {
            icon.setColorFilter(ColorUtil.getColorByResourceId(R.color.text_secondary))
        }

    }

    fun showBottomLine() {
        bottomLine.visibility = View.VISIBLE
    }
}
