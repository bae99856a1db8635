/*
 * Converts between dp and px using display density, measures views and text off-screen, reads
 * screen and window sizes, and sizes two side-by-side RelativeLayout children. getSize feeds the
 * view-measuring helpers, which adjustTwoColumnWidth uses; isSmallScreen converts getWindowWidth
 * to dp with toDp.
 */
package com.zentelor.chancellor.core.utils

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import kotlin.math.roundToInt

object ScreenUtil {

    /**
     * 根据手机的分辨率从 dp(device-independent pixels) 的单位 转为 px(pixels)
     */
    fun dp2Px(context: Context, dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        // Scales without rounding, e.g. 10dp at density 2.625 gives 26.25px.
        return dp * scale
    }

    fun toDp(px: Int, context: Context): Int {
        val scale = context.resources.displayMetrics.density
        // Truncates toward zero, e.g. 101px at density 2.0 gives 50dp.
        return (px / scale).toInt()
    }

    fun dp2Px(context: Context, dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        // Rounds to nearest, e.g. 3dp at density 1.5 is 4.5, giving 5px.
        return (dp * scale).roundToInt()
    }

    fun getMeasuredWidth(context: Context, view: View): Int {
        if (view.visibility == View.GONE) {
            return 0
        }
        val size = getSize(context)
        // Screen pixel counts go in as raw measure specs; their mode bits are zero, so the view is
        // measured as UNSPECIFIED.
        view.measure(size.x, size.y)
        return view.measuredWidth
    }

    fun getMeasuredHeight(context: Context, view: View): Int {
        if (view.visibility == View.GONE) {
            return 0
        }
        val size = getSize(context)
        view.measure(size.x, size.y)
        return view.measuredHeight
    }

    fun calcTextWidth(context: Context, textSizeId: Int, text: String, font: Int = -1): Float {
        val textView = TextView(context)
        // The dimension resource is read in pixels, hence COMPLEX_UNIT_PX; the font resource is
        // applied only on API 26 and above, and only when one is given.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,  context.resources.getDimension(textSizeId))
        if (font != -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            textView.typeface = context.resources.getFont(font)
        }
        return textView.paint.measureText(text)
    }

    fun getSize(context: Context): Point {
        val outPoint = Point()
        // On API 30+ the real display size is used; if the context has no display, the point stays
        // at 0,0.
        if (Build.VERSION.SDK_INT >= 30) {
            context.display?.getRealSize(outPoint)
        } else {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = windowManager.defaultDisplay
            display.getSize(outPoint)
        }
        return outPoint
    }

    fun getWindowWidth(context: Context): Int {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        display.getMetrics(dm) // 给dm赋值
        return dm.widthPixels
    }

    fun isSmallScreen(context: Context): Boolean {
        // E.g. a 1080px-wide window at density 3.0 is 360dp, so it is not small.
        return toDp(getWindowWidth(context), context) <= 338
    }

    fun getWindowHeight(context: Context): Int {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        display.getMetrics(dm) // 给dm赋值
        return dm.heightPixels
    }

    fun adjustTwoColumnWidth(context: Context, containerWidth: Int, leftPart: View, rightPart: View, textValue: String?, fixRightWidth: (() -> Int)? = null, extraWidth: Int? = null) {
        val lWidth = getMeasuredWidth(context, leftPart)
        val rWidth = fixRightWidth?.invoke() ?: getMeasuredWidth(context, rightPart)
        val extraWidth2 = extraWidth ?: dp2Px(context, 8f).toInt()

        // Both views must have RelativeLayout params or the casts throw; the left width and both
        // margins are reset first so earlier adjustments do not carry over.
        val llp = leftPart.layoutParams as RelativeLayout.LayoutParams
        val rlp = rightPart.layoutParams as RelativeLayout.LayoutParams
        llp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        llp.marginEnd = 0
        rlp.marginStart = 0

        val halfWidth = containerWidth / 2

        // With container 400 and gap 8: if both are wider than 200, each gets half (the right is
        // 184 wide and starts at 200); left 300 with right 150 gives left 242 with end margin 158,
        // or 250 when textValue is empty; left 150 with right 300 starts the right at 158.
        if (lWidth + rWidth > containerWidth) {
            when {
                lWidth > halfWidth && rWidth > halfWidth -> {
                    llp.width = halfWidth
                    rlp.width = halfWidth - 2 * extraWidth2
                    rlp.marginStart = halfWidth
                }
                lWidth > rWidth -> {
                    val extraLeftSpace = if (textValue.isNullOrEmpty()) {
                        0
                    } else {
                        extraWidth2
                    }
                    llp.width = containerWidth - rWidth - extraLeftSpace
                    llp.marginEnd = rWidth + extraLeftSpace
                }
                else -> {
                    rlp.marginStart = lWidth + extraWidth2
                    llp.width = rlp.marginStart - extraWidth2
                }
            }
        } else {
            // When both fit, a narrow right column reserves its width at the left's end; otherwise
            // the right column starts after the left one.
            if (rWidth < halfWidth) {
                llp.marginEnd = rWidth + extraWidth2
            } else {
                rlp.marginStart = lWidth + extraWidth2
            }
        }
    }
}
