/*
 * Loads one offset-based page of archived alarms, caches it per box gid in archivedAlarms, and
 * posts the page in a result event.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.helpers.AlarmUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchArchivedAlarms(event: FWFetchArchivedAlarmsEvent, box: FWBox) {
    val result =
        FWAlarmApi.getArchivedAlarmsAsync(event.box.group, event.offset, event.limit)
    val alarms = mutableListOf<FWAlarms.FWAlarm>()
    if (result.isValid) {
        val r = AlarmUtil.parseAlarmsResult(result.asJSON())
        alarms.addAll(r.data.alarms)
        // Offset 0 replaces the cached alarms; any other offset appends, creating an empty holder
        // if none exists.
        if (event.offset == 0) {
            this.archivedAlarms[box.gid] = r.data
        } else {
            if (this.archivedAlarms[box.gid] == null) {
                this.archivedAlarms[box.gid] = FWAlarms()
            }
            this.archivedAlarms[box.gid]!!.alarms.addAll(alarms)
        }
    }
    // A full page, with size equal to limit, signals that more may follow.
    EventBus.getDefault().post(
        FWFetchArchivedAlarmsResultEvent(
            box.gid,
            result,
            alarms,
            event.q,
            event.offset,
            alarms.size == event.limit
        )
    )
}
