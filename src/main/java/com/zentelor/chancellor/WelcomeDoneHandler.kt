/*
 * Hides the welcome screen, clears needHandleNotification, then processes notifications.
 */
package com.zentelor.chancellor

class WelcomeDoneHandler(private val activity: MainActivity) {
    fun run() {
        activity.hideWelcome()
        activity.needHandleNotification = false
        activity.processNotification()
    }
}
