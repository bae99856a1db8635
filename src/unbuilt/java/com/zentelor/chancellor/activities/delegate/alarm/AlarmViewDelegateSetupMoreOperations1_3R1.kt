/*
 * Archives one alarm on the currently selected group through the delegate's archiveAlarmAsync and
 * returns its FWResult to the caller.
 */
package com.zentelor.chancellor.activities.delegate.alarm

import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWResult

import kotlinx.coroutines.CoroutineScope
import com.zentelor.chancellor.dialogs.alarms.helpers.AlarmViewDelegate

class AlarmViewDelegateSetupMoreOperations1_3R1(
    private val delegate: AlarmViewDelegate,
    private val alarm: FWAlarms.FWAlarm
) : suspend CoroutineScope.() -> FWResult {
    override suspend fun invoke(scope: CoroutineScope): FWResult {
        // Throws if no group is currently selected.
        return delegate.archiveAlarmAsync(FWGroupManager.getInstance().currentGroup!!, alarm)
    }
}
