/*
 * Returns ValueAnimators that animate a view's layout height from its current height to a target,
 * given either as an absolute value or as a delta.
 */
package com.zentelor.chancellor.utils.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

class ChangeHeightAnimator(private val view: View) {
    fun absolute(target: Int): Animator {
        val va = ValueAnimator.ofInt(view.height, target)
        addUpdateListener(va)
        return va
    }

    /**
     * For example, with a height of 100 and a delta of -40, the animation runs from 100 to 60.
     */
    fun relative(delta: Int): Animator {
        val va = ValueAnimator.ofInt(view.height, view.height + delta)
        addUpdateListener(va)
        return va
    }

    private fun addUpdateListener(va: ValueAnimator) {
        va.addUpdateListener {
            val h = it.animatedValue as Int
            val lp = view.layoutParams
            lp.height = h
            // Reassigning layoutParams requests a new layout, so each frame's height takes effect.
            view.layoutParams = lp
        }
    }
}
