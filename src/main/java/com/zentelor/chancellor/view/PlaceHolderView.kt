/*
 * Shows a placeholder drawable as its background and starts the placeholder animation as soon as
 * the view is created.
 */
package com.zentelor.chancellor.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import com.zentelor.chancellor.R

class PlaceHolderView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    init {
        setBackgroundResource(R.drawable.loading_placeholder)
        startAnimation(AnimationUtils.loadAnimation(context, R.anim.placeholder))
    }
}
