/*
 * A compound card that inflates its own layout into this LinearLayout and fills the title and
 * description from XML attributes when it is built. Callers can then change the text, set the
 * right icon with or without a tint, and show or hide the right icon and the beta marker. Each
 * setter looks up its child view by id on every call, so it relies on the inflate in init having
 * run first.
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
import com.orhanobut.logger.Logger

class MyCardView(val mContext: Context, attrs: AttributeSet?) : LinearLayout(mContext, attrs) {
    init {
        inflate(context, R.layout.my_card_view, this)

        // attrs is null when the view is built in code, and then the layout's own default texts
        // stay.
        attrs?.let {
            var ta = mContext.theme.obtainStyledAttributes(it, R.styleable.MyCardView, 0, 0)
            // A missing attribute gives null, which becomes an empty string, so the text is
            // cleared rather than left at the layout default.
            try {
                // styleable index 1 holds the title, index 0 the description
                setTitle(ta.getString(1) ?: "")
                setDescription(ta.getString(0) ?: "")
            } catch (e: Exception) {
                Logger.e(e.toString())
            }
        }
    }

    fun setTitle(title: CharSequence) {
        findViewById<TextView>(R.id.title).text = title
    }

    fun setDescription(desc: CharSequence) {
        findViewById<TextView>(R.id.description).text = desc
    }

    fun setRightIcon(iconRes: Int) {
        findViewById<ImageView>(R.id.right_icon).setImageResource(iconRes)
    }

    fun setRightIcon(iconRes: Int, colorRes: Int) {
        findViewById<ImageView>(R.id.right_icon).let {
            it.setImageResource(iconRes)
            // colorRes is passed through ColorUtil.getColorByResourceId, and the result is used as
            // the tint filter.
            it.setColorFilter(ColorUtil.getColorByResourceId(colorRes))
        }
    }

    fun showRightIcon(show: Boolean) {
        findViewById<ImageView>(R.id.right_icon).let {
            if (show) {
                it.visibility = View.VISIBLE
            } else if (!show) {
                // GONE removes the icon from layout so it takes no space, unlike INVISIBLE.
                it.visibility = View.GONE
            }
        }

    }

    fun showBeta(show: Boolean) {
        findViewById<View>(R.id.beta).let {
            if (show) {
                it.visibility = View.VISIBLE
            } else if (!show) {
                it.visibility = View.GONE
            }
        }
    }

    fun isRightIconDisplayed(): Boolean {
        // Only VISIBLE counts as displayed; INVISIBLE and GONE both return false.
        return (findViewById<ImageView>(R.id.right_icon).visibility == View.VISIBLE)
    }
}
