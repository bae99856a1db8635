/*
 * Pairs a gid and an FWResult with a list of new alarms, and also carries the query string, the
 * nullable last alarm and a hasNextPage flag.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult

class FWFetchActiveAlarmsResultEvent(val gid: String, val result: FWResult, val newData: List<FWAlarms.FWAlarm>, val q: String, val lastAlarm: FWAlarms.FWAlarm?, val hasNextPage: Boolean) {
}
