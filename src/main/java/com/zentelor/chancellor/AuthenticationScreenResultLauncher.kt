/*
 * Posts a failed authentication-screen result event after a half-second suspending delay.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.common.FWShowAuthenticationScreenResultEvent

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.EventBus

suspend fun postAuthenticationScreenResult(activity: BaseActivity) {
    delay(500)

    // Checked after the delay, so a depth that dropped to zero in the meantime posts nothing.
    if (BaseActivity.sessionDepth > 0) {
        EventBus.getDefault().post(FWShowAuthenticationScreenResultEvent(false, activity.authScreenSource))
    }
}
