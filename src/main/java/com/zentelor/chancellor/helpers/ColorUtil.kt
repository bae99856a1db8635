/*
 * Resolves color resources to ARGB ints and applies them to text and image views and to the status
 * and navigation bars. The view helpers build ColorStateLists keyed on pressed, focused and
 * enabled states. The bar helpers accept only a Dialog or a BaseActivity and act on its window.
 * They first clear the translucent flags and request system bar backgrounds, and in light mode
 * they ask for dark bar icons. Only then do they write the colors.
 */
package com.zentelor.chancellor.helpers

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.R
import com.zentelor.chancellor.managers.LocalConfigManager
import com.orhanobut.logger.Logger

object ColorUtil {
    /**
     * Resolves against BaseActivity.currentActivity, so it needs a current activity: a null one
     * hits the !! in the overload below.
     */
    fun getColorByResourceId(@ColorRes resLocation: Int): Int {
        return getColorByResourceId(BaseActivity.currentActivity, resLocation)
    }

    fun getColorByResourceId(context: Context?, @ColorRes resLocation: Int): Int {
        // A null context throws NullPointerException from the !! before any lookup.
        return ContextCompat.getColor(context!!, resLocation)
    }

    /**
     * Extracts each byte by shifting and masking, so 0xFF3366CC gives "rgb(51.0, 102.0, 204.0,
     * 255.0)". A passed alpha, such as 0.5f, replaces the stored alpha byte as written.
     */
    fun getRGBString(@ColorRes colorId: Int, alpha: Float? = null): String {
        val colorByResourceId = getColorByResourceId(BaseActivity.currentActivity, colorId)

        return "rgb(${(colorByResourceId shr 16 and 0xFF).toFloat()}, ${(colorByResourceId shr 8 and 0xFF).toFloat()}, ${(colorByResourceId and 0xFF).toFloat()}, ${alpha ?: (colorByResourceId shr 24 and 0xFF).toFloat()})"
    }

    fun setupTextViewSelector(view: TextView?, @ColorRes pressedColor: Int, @ColorRes color: Int) {
        if (view == null) return
        // ColorStateList uses the first state set the view matches, so this order makes pressed
        // win over focused and focused win over enabled.
        val colorStates = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_enabled)
        )
        val colors = intArrayOf(
                getColorByResourceId(pressedColor),
                getColorByResourceId(color),
                getColorByResourceId(color)
        )

        view.setTextColor(ColorStateList(colorStates, colors))
    }

    fun setupTextViewLinkSelector(view: TextView?) {
        setupTextViewSelector(view, R.color.red_highlight, R.color.primary_red)
    }

    fun setupNavBarTextColor(view: TextView?) {
        setupTextViewSelector(view, R.color.red_highlight, R.color.primary_red)
    }

    fun setupNavBarIconColor(view: ImageView?) {
        setupImageViewSelector(view, R.color.red_highlight, R.color.primary_red)
    }

    private fun setupImageViewSelector(view: ImageView?, @ColorRes pressedColor: Int, @ColorRes color: Int) {
        if (view == null) return
        val colorStates = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_focused),
                intArrayOf(android.R.attr.state_enabled)
        )
        // Unlike the text selector, a focused image takes the pressed color.
        val colors = intArrayOf(
                getColorByResourceId(pressedColor),
                getColorByResourceId(pressedColor),
                getColorByResourceId(color)
        )

        view.imageTintList = ColorStateList(colorStates, colors)
    }

    fun setupStatusBarColor(context: Any?) {
        // Any other type returns without touching a window.
        val window: Window? = when (context) {
            is Dialog -> context.window
            is BaseActivity -> context.window
            else -> return
        }
        // The color is resolved with the window's context, so a null window passes a null context
        // to getColorByResourceId.
        setupStatusBarColor(context, getColorByResourceId(window?.context, R.color.bar_background))
    }

    fun setupStatusBarColorAsShadow(context: Any?) {
        val window: Window? = when (context) {
            is Dialog -> context.window
            is BaseActivity -> context.window
            else -> return
        }
        setupStatusBarColor(context, getColorByResourceId(window?.context, R.color.dialog_shadow))
    }

    /**
     * The color is an already resolved ARGB int, not a resource id.
     */
    fun setupNavigationBarColor(context: Any, color: Int) {
        val window: Window? = when (context) {
            is Dialog -> context.window
            is BaseActivity -> context.window
            else -> return
        }

        // Does nothing for a missing window or a window that reports itself inactive.
        if (window == null || window.isActive.not()) return
        setSystemUiVisibility(window)
        window.navigationBarColor = color
    }

    private fun setSystemUiVisibility(window: Window?) {
        // The window only paints statusBarColor and navigationBarColor itself when the translucent
        // flags are cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        if (!LocalConfigManager.getInstance().isDarkMode) {
            // This assignment replaces the whole visibility value with just these two flags. In
            // dark mode it is skipped, so earlier flags stay.
            window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        }
    }

    fun setupStatusBarColor(context: Any, color: Int) {
        val window: Window? = when (context) {
            is Dialog -> context.window
            is BaseActivity -> context.window
            else -> return
        }
        try {
            setSystemUiVisibility(window)
            // Every call also resets the navigation bar to two_layer_background. A different
            // navigation color must be set afterwards with setupNavigationBarColor.
            window?.navigationBarColor = getColorByResourceId(R.color.two_layer_background)
            window?.statusBarColor = color
        } catch (e: Exception) {
            // Failures are only logged, so the caller keeps running with the bars partly updated.
            Logger.e(e.toString())
        }
    }
}
