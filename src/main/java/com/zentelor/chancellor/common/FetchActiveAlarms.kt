/*
 * Loads one page of active alarms older than the event's last alarm, caches it per box gid in
 * activeAlarms, and posts a result event carrying only the new page.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWAlarmApi
import com.zentelor.chancellor.helpers.AlarmUtil
import com.zentelor.chancellor.model.FWAlarms
import com.zentelor.chancellor.model.FWBox
import com.orhanobut.logger.Logger
import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchActiveAlarms(event: FWFetchActiveAlarmsEvent, box: FWBox) {
    // A null lastAlarm means the first page, so the timestamp cursor falls back to 0.0.
    val result =
        FWAlarmApi.getEarlierAlarmsAsync(event.box.group, event.lastAlarm?.timestamp ?: 0.0, event.limit)
    val alarms = mutableListOf<FWAlarms.FWAlarm>()
    if (result.isValid) {
        val r = AlarmUtil.parseAlarmsResult(result.asJSON())
        alarms.addAll(r.data.alarms)
        // The first alarm of the page repeats the last alarm of the previous page
        if (alarms.isNotEmpty() && alarms.first().aid == event.lastAlarm?.aid) {
            alarms.removeFirst()
        }
        // A first-page load replaces the cached alarms; later pages append after the repeat is
        // dropped.
        if (event.lastAlarm == null) {
            this.activeAlarms[box.gid] = r.data
        } else {
            if (this.activeAlarms[box.gid] == null) {
                this.activeAlarms[box.gid] = FWAlarms()
            }
            this.activeAlarms[box.gid]!!.alarms.addAll(alarms)
        }
        val lastId = alarms.lastOrNull()?.aid
        Logger.d("FWFetchActiveAlarmsEvent: lastId: $lastId")
    }
    // More pages are flagged only when exactly limit alarms remain after the repeat is dropped.
    EventBus.getDefault().post(
        FWFetchActiveAlarmsResultEvent(
            box.gid,
            result,
            alarms,
            event.q,
            event.lastAlarm,
            alarms.size == event.limit
        )
    )
}
