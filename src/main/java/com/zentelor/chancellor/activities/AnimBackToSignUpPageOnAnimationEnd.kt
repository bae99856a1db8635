package com.zentelor.chancellor.activities

import android.view.View
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.MainActivity

/***
 * Runs when the animation back to the sign up page ends: hides the system notification page
 * and shows the email input.
 *
 */
class AnimBackToSignUpPageOnAnimationEnd(val activity: MainActivity) {
    /**
     * Hides the system notification page and then shows the email input, so only the email input
     * stays visible afterwards.
     */
    operator fun invoke() {

        val sysNotificationLayout = activity.findViewById<RelativeLayout>(R.id.sys_notif)
        sysNotificationLayout.visibility = View.GONE
        // display input email
        val inputEmail = activity.findViewById<RelativeLayout>(R.id.input_email)
        inputEmail.visibility = View.VISIBLE
    }
}
