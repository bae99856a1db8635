/*
 * Wraps an optional view click handler, so a null handler makes clicks no-ops.
 */
package com.zentelor.chancellor.activities

import android.view.View

internal class BaseActivitySetClickableRowOnClick(
    private val callback: ((View) -> Unit)?
) : (View) -> Unit {
    override fun invoke(v: View) {
        callback?.invoke(v)
    }
}
