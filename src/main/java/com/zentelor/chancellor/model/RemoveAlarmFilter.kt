/*
 * A predicate matching alarms whose aid equals the given id.
 */
package com.zentelor.chancellor.model

class RemoveAlarmFilter(val id: String): Function1<FWAlarms.FWAlarm, Boolean> {
    override fun invoke(it: FWAlarms.FWAlarm): Boolean {
        return it.aid == id
    }
}
