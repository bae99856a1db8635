/*
 * Appends each incoming debug message string to the activity's bonjourDebug view.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.extensions.appendBonjourDebugMessage

internal class BonjourDebugAppender(private val activity: MainActivity) : (String) -> Unit {
    override fun invoke(message: String) {
        activity.binding.bonjourDebug.appendBonjourDebugMessage(message)
    }

}
