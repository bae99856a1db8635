/*
 * Data holder pairing a begin hour and begin time with editable text.
 */
package com.zentelor.chancellor.view

data class TimeItem(
    val beginHour: Int,
    val beginTime: Long,
    var text: String = "")
