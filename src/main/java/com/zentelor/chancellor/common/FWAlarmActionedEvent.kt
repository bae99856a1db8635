/*
 * Bundles an alarm with an optional action type and a flag named isDetail.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.enums.AlarmActionType
import com.zentelor.chancellor.model.FWAlarms

class FWAlarmActionedEvent(val alarm: FWAlarms.FWAlarm, val action: AlarmActionType?, val isDetail: Boolean)
