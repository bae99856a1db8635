/*
 * Holds a single shared instance whose refresh clears the launcher icon's badge count through
 * ShortcutBadger.
 */
package com.zentelor.chancellor.data

import android.content.Context
import com.zentelor.chancellor.MainApplication
import me.leolin.shortcutbadger.ShortcutBadger

class BadgeCount private constructor() {

    companion object {
        private val instance = BadgeCount()

        @Synchronized
        fun getInstance(): BadgeCount {
            return instance
        }
    }

    /**
     * Exceptions from the context cast or the badge call are printed and not rethrown.
     */
    fun refresh() {
        try {
            ShortcutBadger.removeCount(MainApplication.appContext as Context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
