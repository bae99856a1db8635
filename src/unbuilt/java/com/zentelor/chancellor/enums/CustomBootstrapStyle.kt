package com.zentelor.chancellor.enums

import android.content.Context

import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand
import com.beardedhen.androidbootstrap.utils.ColorUtils
import com.zentelor.chancellor.R

/**
 * color and textColor are color resource values that are resolved against the Context on every
 * call; the text color defaults to white.
 */
enum class CustomBootstrapStyle(private val color: Int, private val textColor: Int = R.color.white) : BootstrapBrand {
    DEFAULT(R.color.primary_blue);

    // set the default bootstrap fill color for brand
    override fun defaultFill(context: Context): Int {
        return ColorUtils.resolveColor(color, context)
    }

    // set the default bootstrap edge color for brand
    override fun defaultEdge(context: Context): Int {
        // Edge and pressed shades all derive from the same base color, with factors rising from
        // 0.025 to 0.125 to 0.15.
        return ColorUtils.decreaseRgbChannels(context, color, 0.025f)
    }

    // set the default bootstrap 'active' (pressed) fill color
    override fun activeFill(context: Context): Int {
        return ColorUtils.decreaseRgbChannels(context, color, 0.125f)
    }

    // set the default bootstrap 'active' (pressed) edge color
    override fun activeEdge(context: Context): Int {
        return ColorUtils.decreaseRgbChannels(context, color, 0.15f)
    }

    // set the default fill color for disabled buttons
    override fun disabledFill(context: Context): Int {
        return ColorUtils.increaseOpacity(context, color, 165)
    }

    // set the default edge color for disabled buttons
    override fun disabledEdge(context: Context): Int {
        return ColorUtils.increaseOpacity(context, color, -25)
    }

    // set the default font color for buttons
    override fun defaultTextColor(context: Context): Int {
        return ColorUtils.resolveColor(textColor, context)
    }

    /**
     * Pressed and disabled text reuse the default text color.
     */
    override fun activeTextColor(context: Context): Int {
        return ColorUtils.resolveColor(textColor, context)
    }

    override fun disabledTextColor(context: Context): Int {
        return ColorUtils.resolveColor(textColor, context)
    }

    /**
     * Returns the unresolved value, the same one passed to resolveColor above.
     */
    override fun getColor(): Int {
        return color
    }
}
