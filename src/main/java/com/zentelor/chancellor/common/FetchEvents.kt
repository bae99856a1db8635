/*
 * Fetches events for a box using the request's limit and tag, then posts whatever object the fetch
 * returns.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.helpers.EventUtil
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import org.greenrobot.eventbus.EventBus

internal suspend fun fetchEvents(box: FWBox, item: FWBoxEvents, event: FWFetchEventsEvent) {
  EventBus.getDefault().post(EventUtil.fetchEventsAsync(box, item, event.limit, event.tag))
}
