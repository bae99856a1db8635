/*
 * Holds a gid, an FWResult, the new alarms, the q and offset that were used, and whether another
 * page follows.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult

class FWFetchArchivedAlarmsResultEvent(val gid: String, val result: FWResult, val newData: List<FWAlarms.FWAlarm>, val q: String, val offset: Int, val hasNextPage: Boolean)
