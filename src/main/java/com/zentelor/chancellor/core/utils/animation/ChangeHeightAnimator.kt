/*
 * Builds unstarted ValueAnimators that change a view's height from its current height, either to a
 * target in pixels or by a delta. On each frame, the animated value is written into the view's
 * layout params.
 */
package com.zentelor.chancellor.core.utils.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

class ChangeHeightAnimator(private val view: View) {
    fun absolute(target: Int): Animator {
        val animator = ValueAnimator.ofInt(view.height, target)
        addUpdateListener(animator)
        return animator
    }


    fun relative(delta: Int): Animator {
        // The start is read when the animator is created, e.g. a height of 100 with relative(50)
        // animates from 100 to 150.
        val animator = ValueAnimator.ofInt(view.height, view.height + delta)
        addUpdateListener(animator)
        return animator
    }

    private fun addUpdateListener(animator: ValueAnimator) {
        animator.addUpdateListener {
            val currentValue = it.animatedValue as Int
            val layoutParams = view.layoutParams
            layoutParams.height = currentValue
            // Setting layoutParams again makes the view request a layout, so each frame's height
            // takes effect.
            view.layoutParams = layoutParams
        }
    }
}
