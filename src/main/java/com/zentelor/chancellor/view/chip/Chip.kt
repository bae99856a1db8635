/*
 * Styles a Material Chip as an outlined, checkable choice chip. It sets the medium font, a stroke
 * and a text color taken from selector resources, an 8 dp corner radius and a 30 dp minimum
 * height. The ripple is turned off by making it transparent, and the check icon is hidden, so the
 * selected state shows only through the selector colors. The chip's own padding is cleared and 4
 * dp of text padding is set on each side. The minimum touch target is also switched off, so the
 * chip can be smaller than the Material default.
 */
package com.zentelor.chancellor.view.chip

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.zentelor.chancellor.R
import com.zentelor.chancellor.extensions.dp
import com.zentelor.chancellor.extensions.dp2px
import com.google.android.material.chip.Chip
import com.google.android.material.shape.ShapeAppearanceModel

fun Chip.initView() {
    typeface = Typeface.create(ResourcesCompat.getFont(context, R.font.sf_ui_text_medium), Typeface.NORMAL)

    textSize = context.dp(R.dimen.text_size_normal)
    rippleColor = ColorStateList.valueOf(Color.TRANSPARENT)
    chipStrokeColor =
        ContextCompat.getColorStateList(context, R.color.color_choice_chip_strokecolor_selector)
    isCheckedIconVisible = false
    chipStrokeWidth = context.dp2px(1).toFloat()
    setTextColor(ContextCompat.getColorStateList(context, R.color.color_choice_chip_textcolor_selector))
    isCheckable = true
    chipMinHeight = context.dp2px(30).toFloat()
    val shapeAppearanceModel = ShapeAppearanceModel()
        .withCornerSize(context.dp2px(8).toFloat())
    setShapeAppearanceModel(shapeAppearanceModel)
    textEndPadding = context.dp2px(4).toFloat()
    textStartPadding = context.dp2px(4).toFloat()
    setPadding(0, 0, 0, 0)
    setEnsureMinTouchTargetSize(false)
    chipBackgroundColor = ContextCompat.getColorStateList(context, R.color.two_layer_background)
}
