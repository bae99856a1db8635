/*
 * Ends the welcome flow by asking for local authentication or by going home, hiding the welcome
 * view and processing notifications.
 */
package com.zentelor.chancellor.activities

import com.zentelor.chancellor.delegate.LocalAuthenticationDelegate
import kotlinx.coroutines.delay
import com.zentelor.chancellor.MainActivity

private suspend fun MainActivity.finishWelcomeFlow() {
    if (!LocalAuthenticationDelegate.isEnabled) {
        gotoOneGroupHome()
        delay(200)
        hideWelcome()
        processNotification()
    } else {
        val lad = LocalAuthenticationDelegate.getInstance(this)
        // The authentication screen is shown only when it is supported and needed, and otherwise
        // the same home path runs as when authentication is disabled.
        if (lad.isSupport && lad.needAuthentication()) {
            lad.showAuthenticationScreen(true)
        } else {
            gotoOneGroupHome()
            delay(200)
            hideWelcome()
            processNotification()
        }
    }
}
