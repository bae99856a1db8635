// Stand-in for com.kproduce.roundcorners (RoundCorners): plain layouts that keep their corner radii and stroke width.
package com.kproduce.roundcorners

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView

/**
 * Only records radii and stroke width, and nothing is clipped or drawn with round corners.
 */
open class RoundLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /** Top-left, top-right, bottom-right, bottom-left. */
    val radii = FloatArray(4)
    var strokeWidthPx = 0f
        private set

    fun setRadius(radius: Float) = radii.fill(radius)

    fun setRadiusTop(radius: Float) = radii.fill(radius, 0, 2)

    fun setRadiusBottom(radius: Float) = radii.fill(radius, 2, 4)

    fun setStrokeWidth(width: Float) {
        strokeWidthPx = width
    }
}

open class RoundFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr)

open class RoundTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr)
