/*
 * Slides a row out to the left over 300 ms and gives DeleteAnimationListener the row and this
 * dialog to handle the animation's events.
 */
package com.zentelor.chancellor.dialogs.alarms

import android.view.animation.AnimationUtils

import com.zentelor.chancellor.R
import com.zentelor.chancellor.view.BaseClickableRowItemView

suspend fun AlarmSettingCategoryMuteDialog.slideOutRow(vRow: BaseClickableRowItemView) {
    val animation = AnimationUtils.loadAnimation(mContext, R.anim.slide_to_left)
    animation.duration = 300
    vRow.startAnimation(animation)
    animation.setAnimationListener(DeleteAnimationListener(vRow, this))
}
