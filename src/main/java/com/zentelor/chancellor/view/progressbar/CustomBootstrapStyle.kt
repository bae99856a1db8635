/*
 * Gives the Bootstrap widget library four colour schemes, each built from one colour resource.
 * ColorUtils derives its default, active and disabled shades from that resource with the caller's
 * Context, while text uses one colour in every state.
 */
package com.zentelor.chancellor.view.progressbar

import android.content.Context
import com.beardedhen.androidbootstrap.api.attributes.BootstrapBrand
import com.beardedhen.androidbootstrap.utils.ColorUtils
import com.zentelor.chancellor.R

internal enum class CustomBootstrapStyle(
        private val color: Int,
        private val textColor: Int = R.color.white) : BootstrapBrand {

    DEFAULT(R.color.primary_blue),
    YELLOW(R.color.primary_yellow),
    RED(R.color.primary_red),
    GREEN(R.color.primary_green);

    /**
     * Returns the resource id, not a resolved colour value.
     */
    override fun getColor() = color

    override fun defaultFill(context: Context) = ColorUtils.resolveColor(color, context)

    /**
     * The reduction factor grows from default edge (0.025) to active fill (0.125) to active edge
     * (0.15).
     */
    override fun defaultEdge(context: Context) = ColorUtils.decreaseRgbChannels(context, color, 0.025f)

    override fun activeFill(context: Context) = ColorUtils.decreaseRgbChannels(context, color, 0.125f)

    override fun activeEdge(context: Context) = ColorUtils.decreaseRgbChannels(context, color, 0.15f)

    override fun disabledFill(context: Context) = ColorUtils.increaseOpacity(context, color, 165)

    /**
     * Edge takes an opacity change of -25, against 165 for the disabled fill.
     */
    override fun disabledEdge(context: Context) = ColorUtils.increaseOpacity(context, color, -25)

    override fun defaultTextColor(context: Context) = ColorUtils.resolveColor(textColor, context)

    override fun activeTextColor(context: Context) = ColorUtils.resolveColor(textColor, context)

    override fun disabledTextColor(context: Context) = ColorUtils.resolveColor(textColor, context)

}
