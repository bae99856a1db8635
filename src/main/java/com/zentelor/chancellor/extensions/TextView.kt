/*
 * Timestamped debug logging into a TextView, plus showing that view with scrolling only in
 * developer mode and removing it from layout otherwise.
 */
package com.zentelor.chancellor.extensions

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.managers.LocalConfigManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun TextView.appendBonjourDebugMessage(log: String) {
    // Appends are wrapped in CoroutinesUtil.coroutineMain; each entry becomes time, three spaces,
    // message and newline, e.g. "14:05:09   text".
    CoroutinesUtil.coroutineMain {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)
        append(sdf.format(Date()) + "   ")
        append(log)
        append("\n")
    }
}


fun TextView.displayBonjourDebugMessage() {
    if (LocalConfigManager.instance.isDeveloperModeEnabled) {
        visibility = View.VISIBLE
        movementMethod = ScrollingMovementMethod()
    } else {
        visibility = View.GONE
    }
}
