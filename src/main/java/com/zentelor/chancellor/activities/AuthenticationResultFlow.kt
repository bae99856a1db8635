/*
 * Sends the user home or back to the authentication screen, depending on the authentication
 * screen's result.
 */
package com.zentelor.chancellor.activities

import android.os.Build
import com.zentelor.chancellor.common.FWShowAuthenticationScreenResultEvent
import com.zentelor.chancellor.delegate.LocalAuthenticationDelegate
import kotlinx.coroutines.delay
import com.zentelor.chancellor.MainActivity

private suspend fun MainActivity.handleAuthenticationResult(event: FWShowAuthenticationScreenResultEvent) {
    // Below Android M the grant flag is never read, and the flow always goes home.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        gotoOneGroupHome()
        delay(200)
        hideWelcome()
        processNotification()
    } else if (!event.isGranted) {
        // A denied result shows the authentication screen again instead of going home.
        LocalAuthenticationDelegate.getInstance(this).showAuthenticationScreen(true)
    } else {
        // Only the granted path closes the keyboard before going home, hiding the welcome view and
        // processing notifications.
        closeKeyBoard()
        gotoOneGroupHome()
        delay(200)
        hideWelcome()
        processNotification()
    }
}
