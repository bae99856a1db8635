/*
 * Fetches a box's events through FWBoxApi by group and offset, parses each JSON item into an
 * FWBoxEvent, filters by sub-type and wraps the outcome in a result event keyed by the box gid.
 * The paged fetch mutates the FWBoxEvents it is given: it clears the list at offset zero, appends
 * to it and advances its offset on each page. Concurrent calls on one item would therefore
 * interleave its list and offset. The connectivity history fetch instead fills a fresh container
 * and leaves the offset to the caller.
 */
package com.zentelor.chancellor.utils

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchConnectivityTestHistoryEventsResultEvent
import com.zentelor.chancellor.common.FWFetchEventsResultEvent
import com.zentelor.chancellor.enums.FetchEventsEventTag
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.orhanobut.logger.Logger

object EventUtil {
    suspend fun fetchEventsAsync(box: FWBox,
                                 item: FWBoxEvents,
                                 limit: Int,
                                 tag: FetchEventsEventTag): FWFetchEventsResultEvent {
        val result = FWBoxApi.getEventsAsync(box.group, item.offset, limit)
        var showLoadMoreProgressbar = true
        if (result.isValid()) {
            val dataArray = if (item.offset == 0) {
                item.events.clear()
                result.asJSON().optJSONArray("data")
            } else {
                result.asJSON().optJSONArray("data")
            }
            if (null != dataArray) {
                val eventSubTypeWhiteList = arrayListOf(
                    "ethernet_state",
                    "wan_state",
                    "dualwan_state",
                    "wpa_connection"
                )
                // With multiple WANs, wan_state events are dropped from the whitelist used in
                // normal mode.
                box.networkConfig?.also { ni ->
                    if (ni.hasMultipleWans()) {
                        eventSubTypeWhiteList.remove("wan_state")
                    }
                }
                //parse the array of events
                val events = arrayListOf<FWBoxEvents.FWBoxEvent>()
                for (i in 0 until dataArray.length()) {
                    val event = FWBoxEvents.FWBoxEvent()
                    try {
                        event.parseFromJson(dataArray.getJSONObject(i))
                        // Position is the absolute index in the server list, e.g. offset 40 and i
                        // 3 give 43; an item that fails to parse is logged and skipped.
                        event.position = item.offset + i
                        events.add(event)
                    } catch (e: Exception) {
                        Logger.e(e.toString())
                    }
                }
                // Developer mode shows every sub-type except ping and dns; otherwise only
                // whitelisted sub-types pass.
                val filteredResult = if (LocalConfigManager.instance.isDeveloperModeEnabled) {
                    events.filter { !arrayListOf(
                        "ping",
                        "dns"
                    ).contains(it.eventSubType) }
                } else {
                    events.filter { eventSubTypeWhiteList.contains(it.eventSubType) }
                }

                //enable the load more progressbar only if the request returned a full page
                showLoadMoreProgressbar = events.size == limit
                item.events.addAll(filteredResult)
                // The offset advances by the parsed count before filtering, so hidden events are
                // not requested again.
                item.offset += events.size

                //do not display progress bar for any auto pull refresh
                if (arrayOf(FetchEventsEventTag.NetworkManagerPullRefresh, FetchEventsEventTag.NetworkManagerFirstInit).contains(tag)
                    && events.isNotEmpty()) {
                    showLoadMoreProgressbar = false
                }

                //if the page does not have enough items, load more
                if (showLoadMoreProgressbar && filteredResult.size < 10) {
                    // Recurses with the advanced offset until a short page arrives or at least 10
                    // events pass the filter. For example, with limit 50, 50 parsed and 4 kept, it
                    // fetches again from offset+50 and keeps accumulating in item.events.
                    return fetchEventsAsync(
                        box,
                        item,
                        limit,
                        tag
                    )
                }
            }
        }
        // If the request was invalid or had no data array, the flag stays true; after recursion,
        // the returned event carries the last page's result.
        return FWFetchEventsResultEvent(box.gid, result, showLoadMoreProgressbar, tag)
    }

    suspend fun fetchConnectivityTestHistoryEvents(box: FWBox, offset: Int): FWFetchConnectivityTestHistoryEventsResultEvent {
        // Fetches one fixed page of up to 500 from the given offset; only ping and dns events are
        // kept and no offset is tracked.
        val result = FWBoxApi.getEventsAsync(box.group, offset, 500)
        val connectivityEvents = FWBoxEvents()
        if (result.isValid()) {
            val dataArray = result.asJSON().optJSONArray("data")
            if (null != dataArray) {
                //parse the array of events
                val events = arrayListOf<FWBoxEvents.FWBoxEvent>()
                for (i in 0 until dataArray.length()) {
                    val event = FWBoxEvents.FWBoxEvent()
                    try {
                        event.parseFromJson(dataArray.getJSONObject(i))
                        events.add(event)
                    } catch (e: Exception) {
                        Logger.e(e.toString())
                    }
                }
                val connectivityTestEventWhiteList = arrayListOf(
                    "ping",
                    "dns"
                )
                connectivityEvents.events.addAll(events.filter { connectivityTestEventWhiteList.contains(it.eventSubType) })
            }
        }
        return FWFetchConnectivityTestHistoryEventsResultEvent(box.gid, connectivityEvents)
    }
}
