package com.zentelor.chancellor.activities

import android.view.View
import android.widget.RelativeLayout
import com.zentelor.chancellor.R
import com.zentelor.chancellor.MainActivity

/***
 *  Runs when the animation displaying the system notification page ends: hides the email input.
 */
class AnimDisplaySysNotifPageOnAnimationEnd(val activity: MainActivity) {

    /**
     * Only hides the email input; the system notification page's visibility is not changed here.
     */
    operator fun invoke() {
        val inputEmail = activity.findViewById<RelativeLayout>(R.id.input_email)
        inputEmail.visibility = View.GONE
    }
}
