package com.zentelor.chancellor.dialogs.alarms.action

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.model.FWResult

/**
 * Fetch updated alarm detail after block.
 */
internal suspend fun AlarmBlockDialog.fetchAfterBlockedDetail(): FWResult =
    FWAlarmApi.getAlarmDetailAsync(fwBox.group, mAlarm.aid)
