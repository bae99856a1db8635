/*
 * Records an analytics event under the delegate's screen name, then asks the alarm API to archive
 * all alarms and returns that result.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.helpers.AnalyticsHelper
import com.zentelor.chancellor.model.FWResult

internal class ArchiveAllRequest(
    private val delegate: AlarmViewDelegate
) {
    suspend operator fun invoke(): FWResult {
        AnalyticsHelper.recordEvent(delegate.screenName, "alarm_archive_all", "")
        return FWAlarmApi.archiveAllAlarmsAsync()
    }
}
