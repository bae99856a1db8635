/*
 * Pairs a set of fetched alarms with an integer count kept alongside them.
 */
package com.zentelor.chancellor.data

import com.zentelor.chancellor.model.FWAlarms

data class AlarmsResult(val data: FWAlarms, val count: Int)
