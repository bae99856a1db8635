/*
 * Color helpers that resolve color resources and apply them to text colors, image tints and the
 * system bars. Resource lookups go through ContextCompat.getColor, and the one-argument overload
 * uses BaseActivity.currentActivity, so those calls need a current activity. The selector methods
 * build three-state ColorStateLists. The bar methods accept either a Dialog or a BaseActivity,
 * take its Window, clear the translucent flags and then set the bar colors; any other object is
 * ignored.
 */
package com.zentelor.chancellor.utils

import android.annotation.TargetApi
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.activities.BaseActivity
import com.zentelor.chancellor.managers.LocalConfigManager

object ColorUtil {
    /**
     * Builds a CSS-style string by shifting out each 8-bit channel; for example 0xFF336699 gives
     * "rgb(51.0, 102.0, 153.0, 255.0)". Channels print as floats, and a non-null alpha replaces
     * the color's own alpha byte.
     */
    fun getRGBString(@ColorRes colorId: Int, alpha: Float? = null): String {
        val rgbString = StringBuilder()

        val color = getColorByResourceId(colorId)
        rgbString.append("rgb(")
            .append(((color shr 16) and 0xff).toFloat())
            .append(", ")
            .append(((color shr 8) and 0xff).toFloat())
            .append(", ")
            .append((color and 0xff).toFloat())
            .append(", ")
            .append(alpha ?: ((color shr 24) and 0xff).toFloat())
            .append(')')

        return rgbString.toString()
    }

    fun getColorByResourceId(@ColorRes colorId: Int): Int {
        return getColorByResourceId(BaseActivity.currentActivity, colorId)
    }

    fun getColorByResourceId(context: Context?, @ColorRes colorId: Int): Int {
        // The !! assertion throws NullPointerException when context is null.
        return ContextCompat.getColor(context!!, colorId)
    }

    fun setupTextViewSelector(
        button: TextView?,
        @ColorRes colorId: Int, @ColorRes colorId2: Int
    ) {
        if (button == null) return

        // ColorStateList uses the first state set that matches, so pressed wins over focused and
        // focused over plain enabled; colorId applies only while pressed.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed), // pressed
            intArrayOf(android.R.attr.state_focused), // focused
            intArrayOf(android.R.attr.state_enabled)
        )

        val colors = intArrayOf(
            getColorByResourceId(colorId), getColorByResourceId(colorId2), getColorByResourceId(colorId2)
        )

        val colorStateList = ColorStateList(states, colors)

        button.setTextColor(colorStateList)
    }

    fun setupTextViewLinkSelector(button: TextView?) {
        setupTextViewSelector(button, R.color.red_highlight, R.color.primary_red)
    }

    fun setupNavBarTextColor(button: TextView?) {
        setupTextViewSelector(button, R.color.red_highlight, R.color.primary_red)
    }

    fun setupNavBarIconColor(button: ImageView?) {
        setupImageViewSelector(button, R.color.red_highlight, R.color.primary_red)
    }

    private fun setupImageViewSelector(
        button: ImageView?,
        @ColorRes colorId: Int, @ColorRes colorId2: Int
    ) {
        if (button == null) return

        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed), // pressed
            intArrayOf(android.R.attr.state_focused), // focused
            intArrayOf(android.R.attr.state_enabled)
        )

        // Unlike the text selector, the focused state here takes colorId like pressed, and only
        // the enabled-only state gets colorId2.
        val colors = intArrayOf(
            getColorByResourceId(colorId), getColorByResourceId(colorId), getColorByResourceId(colorId2)
        )

        val colorStateList = ColorStateList(states, colors)

        button.imageTintList = colorStateList
    }

    fun setupStatusBarColor(obj: Any?) {
        // The window is fetched only to supply a context for the color lookup; other object types
        // return without changes.
        var window: Window? = null
        if (obj is Dialog) {
            window = obj.window
        } else if (obj is BaseActivity) {
            window = obj.window
        } else return

        setupStatusBarColor(obj!!, getColorByResourceId(window?.context, R.color.bar_background))
    }

    fun setupStatusBarColorAsShadow(obj: Any?) {
        var window: Window? = null
        if (obj is Dialog) {
            window = obj.window
        } else if (obj is BaseActivity) {
            window = obj.window
        } else return

        setupStatusBarColor(obj!!, getColorByResourceId(window?.context, R.color.dialog_shadow))
    }

    fun setupNavigationBarColor(context: Any, color: Int) {
        var window: Window? = null
        if (context is Dialog) {
            window = context.window
        } else if (context is BaseActivity) {
            window = context.window
        } else return

        setSystemUiVisibility(window)

        window?.navigationBarColor = color
    }

    @TargetApi(21)
    fun setupStatusBarColor(context: Any, @ColorInt color: Int) {
        var window: Window? = null
        if (context is Dialog) {
            window = context.window
        } else if (context is BaseActivity) {
            window = context.window
        } else return

        setSystemUiVisibility(window)

        // The navigation bar always gets two_layer_background here; the color argument sets only
        // the status bar.
        window?.navigationBarColor = getColorByResourceId(R.color.two_layer_background)
        window?.statusBarColor = color
    }

    private fun setSystemUiVisibility(window: Window?) {
        // Clearing the translucent flags and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // window paint statusBarColor and navigationBarColor itself.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // In light mode, draw dark icons on the status and navigation bars
        if (!LocalConfigManager.getInstance().isDarkMode) {
            // The assignment replaces the decor view's other systemUiVisibility flags rather than
            // adding to them.
            window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
    }
}
