package com.zentelor.chancellor.activities

import com.zentelor.chancellor.MainActivity
import com.zentelor.chancellor.extensions.appendBonjourDebugMessage

/***
 * Forwards bonjour debug messages to the main activity.
 *
 */
class BonjourDebugMessageLogger(val activity: MainActivity) {
    /**
     * Passes each message unchanged to the activity's appendBonjourDebugMessage.
     */
    operator fun invoke(message: String) {
        activity.binding.bonjourDebug.appendBonjourDebugMessage(message)
    }

}
