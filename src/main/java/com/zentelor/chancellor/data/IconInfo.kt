/*
 * Describes an icon: a drawable, an optional color and size, and an optional click action; color
 * and size default to -1.
 */
package com.zentelor.chancellor.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

data class IconInfo(
    @DrawableRes val iconId: Int,
    @ColorRes val colorId: Int = -1,
    val iconSizeId: Int = -1,
    val click: (() -> Unit)? = null,
)
