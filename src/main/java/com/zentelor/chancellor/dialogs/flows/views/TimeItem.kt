/*
 * One picker entry: start hour, start epoch seconds and a label set later.
 */
package com.zentelor.chancellor.dialogs.flows.views

data class TimeItem(val beginHour: Int, val beginTime: Long, var text: String = "")
