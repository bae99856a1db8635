/*
 * Toggles the right icon; hidden uses GONE, so it stops taking layout space.
 */
package com.zentelor.chancellor.activities

import android.view.View
import android.widget.ImageView

internal fun showNavRightIcon(show: Boolean, navRightIcon: ImageView) {
    if (show)
        navRightIcon.visibility = View.VISIBLE
    else
        navRightIcon.visibility = View.GONE

}
