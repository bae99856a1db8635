/*
 * Converts dp to pixels, measures views and text, and reads the display size for the running API
 * level. These pieces feed adjustTwoColumnWidth, which measures two views in a RelativeLayout and
 * writes widths and margins straight into their layout params, so the container's width is split
 * between them.
 */
package com.zentelor.chancellor.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

object ScreenUtil {
    /**
     * Scales by densityDpi over the 160 dpi baseline with float division, so 10 dp at 420 dpi
     * gives 26.25 px.
     */
    fun dp2Px(context: Context, dp: Float): Float {
        val r = context.resources
        return (dp * (r.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT))
    }

    /**
     * The density ratio is an integer quotient taken before multiplying: at 480 dpi the factor is
     * 3, so 10 dp gives 30 px, and a non-whole ratio loses its fraction.
     */
    fun dp2Px(context: Context, dp: Int): Int {
        val r = context.resources
        return dp * (r.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT)
    }

    fun getMeasuredWidth(context: Context, view: View): Int {
        // Gone views take no space, so they report zero without being measured.
        if (view.visibility == View.GONE) {
            return 0
        }
        val size: Point = getSize(context)
        // Screen sizes are passed as raw measure specs; with no mode bits set they read as
        // UNSPECIFIED, so the view reports its natural width.
        view.measure(size.x, size.y)
        return view.measuredWidth
    }

    fun calcTextWidth(context: Context, textSizeId: Int, text: String): Float {
        // The TextView is never attached; it only supplies a Paint set to the pixel text size.
        val textView = TextView(context)
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context.resources.getDimension(textSizeId)
        )
        return textView.paint.measureText(text)
    }

    /**
     * version guard
     * get physical screen size by View Context
     *
     * @param context
     * @return
     */
    fun getSize(context: Context): Point {
        val size = Point()
        // From API R the context's own display gives the real size, and the point stays 0,0 if the
        // context has no display; earlier releases use the default display's getSize, which can
        // differ from the real size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display?.getRealSize(size)
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getSize(size)
        }
        return size
    }

    /**
     * version guard
     * get actual screen size by View Context
     * @param context
     * @return
     */
    fun getWindowWidth(context: Context): Int {
        val outMetrics = DisplayMetrics()
        // Same API split as getSize; a missing display leaves widthPixels at 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display?.getRealMetrics(outMetrics)
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(outMetrics)
        }
        return outMetrics.widthPixels
    }

    /**
     * version guard
     * get actual screen size by View Context
     * @param context
     * @return
     */
    fun getWindowHeight(context: Context): Int {
        val outMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.display?.getRealMetrics(outMetrics)
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(outMetrics)
        }
        return outMetrics.heightPixels
    }

    /**
     * Set left and right width to balance the screen for short right title
     */
    fun adjustTwoColumnWidth(
        context: Context,
        containerWidth: Int,
        leftPart: View,
        rightPart: View,
        textValue: String?,
        fixRightWidth: (() -> (Int))? = null,
    ) {
        // Both views must carry RelativeLayout.LayoutParams, or the casts below throw. Example for
        // every branch: containerWidth 1000, half 500, padding 24 px at 3x density.
        val paddingByDp : Float = 8f
        var leftNeedWidth: Int = getMeasuredWidth(context, leftPart)
        var rightNeedWidth: Int = getMeasuredWidth(context, rightPart)
        // When supplied, the callback's value replaces the measured right width in every branch
        // below.
        fixRightWidth?.let { rightNeedWidth = it() }
        val paddingInPl = ScreenUtil.dp2Px(context, paddingByDp).toInt()
        val lp: RelativeLayout.LayoutParams = leftPart.layoutParams as RelativeLayout.LayoutParams
        val rlp: RelativeLayout.LayoutParams = rightPart.layoutParams as RelativeLayout.LayoutParams
        // reset view value
        lp.width = WRAP_CONTENT
        // Only the left width and the two facing margins are reset; the right view keeps any width
        // an earlier call gave it.
        lp.marginEnd = 0
        rlp.marginStart = 0
        // calc average size
        val averageSize = containerWidth / 2
        // exceed screen
        if (leftNeedWidth + rightNeedWidth > containerWidth) {
            // both side exceed
            if (leftNeedWidth > averageSize && rightNeedWidth > averageSize) {
                // Left 600 and right 700 both pass half: left gets 500, right gets 452 and starts
                // at 500.
                lp.width = averageSize
                rlp.width = averageSize - paddingInPl * 2
                rlp.marginStart = averageSize
            } else {
                // one side exceed
                if (leftNeedWidth > rightNeedWidth) {
                    if (rightNeedWidth > averageSize) {
                        rightNeedWidth = averageSize // false
                    }
                    val padding = if (textValue.isNullOrEmpty()) 0 else paddingInPl
                    // Left 700 and right 400 with text present: left becomes 576 wide and ends 424
                    // before the right edge.
                    lp.width = containerWidth - rightNeedWidth - padding
                    lp.marginEnd = rightNeedWidth + padding
                    if (rightNeedWidth > averageSize) {
                        rlp.marginStart = containerWidth - lp.marginEnd - padding
                    }

                } else {
                    if (leftNeedWidth > averageSize) {
                        leftNeedWidth = averageSize // false
                    }
                    // Left 300 and right 800: right starts at 324 and left is 300 wide.
                    rlp.marginStart = leftNeedWidth + paddingInPl
                    lp.width = rlp.marginStart - paddingInPl
                }
            }
        } else {
            // A narrow right column (400) reserves 424 at left's end; a wide one instead starts
            // right after left (left 300 gives 324).
            if (rightNeedWidth < averageSize) {
                lp.marginEnd = rightNeedWidth + paddingInPl
            } else {
                // Set the right margin to the leftNeedWidth
                rlp.marginStart = leftNeedWidth + paddingInPl
            }
        }
    }
}
