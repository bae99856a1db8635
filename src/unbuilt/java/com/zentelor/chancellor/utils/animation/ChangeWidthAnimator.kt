/*
 * Returns ValueAnimators that animate a view's layout width from its current width to a target,
 * given either as an absolute value or as a delta.
 */
package com.zentelor.chancellor.utils.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

class ChangeWidthAnimator(private val view: View) {
    fun absolute(target: Int): Animator {
        val va = ValueAnimator.ofInt(view.width, target)
        addUpdateListener(va)
        return va
    }

    /**
     * For example, with a width of 200 and a delta of 50, the animation runs from 200 to 250.
     */
    fun relative(delta: Int): Animator {
        val va = ValueAnimator.ofInt(view.width, view.width + delta)
        addUpdateListener(va)
        return va
    }

    private fun addUpdateListener(va: ValueAnimator) {
        va.addUpdateListener {
            val w = it.animatedValue as Int
            val lp = view.layoutParams
            lp.width = w
            // Reassigning layoutParams requests a new layout, so each frame's width takes effect.
            view.layoutParams = lp
        }
    }
}
