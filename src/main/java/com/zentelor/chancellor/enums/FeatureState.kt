/*
 * Feature status states mapped to colored dot drawables for display.
 */
package com.zentelor.chancellor.enums

import com.zentelor.chancellor.R

enum class FeatureState {
    NONE,
    WARNING,
    ENABLED,
    DISABLED,
    NOT_READY;

    /**
     * NONE gives 0, which Android never uses as a resource id, so it marks no icon.
     */
    val iconResId: Int
        get() {
            return when (this) {
                DISABLED -> R.drawable.dot_gray
                ENABLED -> R.drawable.dot_blue
                WARNING -> R.drawable.dot_red
                NOT_READY -> R.drawable.dot_orange
                else -> 0
            }
        }
}
