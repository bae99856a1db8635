/*
 * String helpers for parsing a UTC timestamp with milliseconds and a literal Z, and for taking a
 * path's last segment.
 */
package com.zentelor.chancellor.helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun String.utcToDate(): Date {
    val df = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
    df.timeZone = TimeZone.getTimeZone("UTC")
    return df.parse(this)
}

fun String.getFilenameFromPath(): String {
    // With no slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash gives
    // "".
    return this.substring(this.lastIndexOf("/") + 1)
}
