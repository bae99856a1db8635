/*
 * Parses UTC timestamps that have milliseconds and a literal trailing Z into a Date; mismatched
 * input throws ParseException.
 */
package com.zentelor.chancellor.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun String.utcToDate(): Date {
    val sourceFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
    sourceFormat.timeZone = TimeZone.getTimeZone("UTC")
    return sourceFormat.parse(this)
}
