/*
 * Hides a row once its animation ends, then waits 100 ms on the shared handler before asking the
 * owning mute dialog to run initView.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.view.View
import android.view.animation.Animation

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.view.BaseClickableRowItemView

class DeleteAnimationListener (private val view:BaseClickableRowItemView,
                               private val dialog: AlarmSettingCategoryMuteDialog
)  : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        // GONE also frees the row's layout space, unlike INVISIBLE.
        view.visibility = View.GONE
        BaseActivity.handler.postDelayed({ dialog.initView() }, 100)
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
