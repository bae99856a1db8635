/*
 * Slides between the email sign-up view and the system-notification view. Each function makes the
 * incoming view visible, starts the exit and enter animations together, and hides the outgoing
 * view on the main coroutine once the enter animation ends. Callers pass the email binding and a
 * context for loading the animations.
 */
package com.zentelor.chancellor.extensions

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import com.zentelor.chancellor.R
import com.zentelor.chancellor.databinding.ViewMainEmailBinding
import com.zentelor.chancellor.databinding.ViewMainSysNotifBinding
import com.zentelor.chancellor.helpers.CoroutinesUtil

fun ViewMainSysNotifBinding.show(context: Context, email: ViewMainEmailBinding) {
    // Made visible first so that its slide-in is drawn.
    root.visibility = View.VISIBLE

    //show
    val exitAnim = AnimationUtils.loadAnimation(context, R.anim.slide_to_left)
    email.root.startAnimation(exitAnim)
    val showAnim = AnimationUtils.loadAnimation(context, R.anim.slide_from_right)
    root.startAnimation(showAnim)
    showAnim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) = Unit
        override fun onAnimationStart(animation: Animation) = Unit
        override fun onAnimationEnd(animation: Animation) {
            CoroutinesUtil.coroutineMain {
                // Hiding waits for the slide-in to end, so the email view finishes sliding out
                // rather than vanishing at once.
                email.root.visibility = View.GONE
            }
        }
    })
}


fun ViewMainSysNotifBinding.backToSignUpPage(context: Context, email: ViewMainEmailBinding) {
    email.root.visibility = View.VISIBLE

    val exitAnim = AnimationUtils.loadAnimation(context, R.anim.slide_to_right)
    root.startAnimation(exitAnim)
    val showAnim = AnimationUtils.loadAnimation(context, R.anim.slide_from_left)
    email.root.startAnimation(showAnim)
    showAnim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation) = Unit
        override fun onAnimationStart(animation: Animation) = Unit
        override fun onAnimationEnd(animation: Animation) {
            CoroutinesUtil.coroutineMain {
                root.visibility = View.GONE
                // Sets the email view visible again, matching the state set before the animation.
                email.root.visibility = View.VISIBLE
            }
        }
    })
}
