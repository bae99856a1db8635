/*
 * Adapts a no-argument callback into a View click handler that ignores the clicked view.
 */
package com.zentelor.chancellor

import android.view.View

class NavRightIconClickListener(private val clickCallback: () -> Unit) : (View) -> Unit {
    override fun invoke(view: View) {
        clickCallback()
    }
}
