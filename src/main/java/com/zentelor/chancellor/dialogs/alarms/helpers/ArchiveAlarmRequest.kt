/*
 * Sends the archive call for one alarm through the delegate, scoped to the current group;
 * currentGroup!! throws if no group is selected.
 */
package com.zentelor.chancellor.dialogs.alarms.helpers

import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult

internal class ArchiveAlarmRequest(
    private val delegate: AlarmViewDelegate,
    private val alarm: FWAlarms.FWAlarm
) {
    suspend operator fun invoke(): FWResult {
        val currentGroup = FWGroupManager.getInstance().currentGroup!!
        return delegate.archiveAlarmAsync(currentGroup, alarm)
    }
}
