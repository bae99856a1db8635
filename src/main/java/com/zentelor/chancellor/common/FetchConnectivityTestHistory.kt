/*
 * Fetches a box's connectivity-test history for the requested offset and time range and posts it
 * on EventBus, keyed by the box gid.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.helpers.EventUtil
import com.zentelor.chancellor.model.FWBoxEvents
import org.greenrobot.eventbus.EventBus

internal suspend fun fetchConnectivityTestHistory(event: FWFetchConnectivityTestHistoryEventsEvent) {
  val list = EventUtil.fetchConnectivityTestHistoryEvents(event.box, event.offset, event.tms, event.endTms)
  val boxEvents = FWBoxEvents()
  boxEvents.events.addAll(list)
  EventBus.getDefault().post(FWFetchConnectivityTestHistoryEventsResultEvent(event.box.gid, boxEvents))
}
