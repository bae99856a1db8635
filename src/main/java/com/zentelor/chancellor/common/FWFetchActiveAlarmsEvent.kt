/*
 * Carries a box, a query string, a nullable last alarm and a limit that defaults to 50.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox

class FWFetchActiveAlarmsEvent(val box: FWBox, val q: String, val lastAlarm: FWAlarms.FWAlarm?, val limit: Int = 50)
