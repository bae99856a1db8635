/*
 * Loads a box by gid, runs post-load handling, then posts the result with the event's tag.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.FWBoxLoader
import org.greenrobot.eventbus.EventBus

suspend fun fetchBox(event: FWFetchBoxEvent) {
    val result = FWBoxLoader.loadAsync(event.gid)
    FWBoxLoader.doAfterLoad(event.gid, result)
    EventBus.getDefault().post(FWFetchBoxResultEvent(event.gid, result, event.tag))
}
