/*
 * Records an analytics event, then calls the matching delete-all API, picking archived or active
 * alarms by the delegate's history flag.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.FWResult

internal suspend fun AlarmViewDelegate.deleteAllAlarms(): FWResult {
    AnalyticsHelper.recordEvent(screenName, if (history) "alarm_delete_archived_all" else "alarm_delete_active_all", "")

    return if (history) FWAlarmApi.deleteAllArchivedAlarmsAsync() else FWAlarmApi.deleteAllActiveAlarmsAsync()
}
