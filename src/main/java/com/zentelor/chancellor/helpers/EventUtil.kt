/*
 * Loads a box's event history from FWBoxApi page by page and keeps only the events meant to be
 * shown. fetchEventsAsync takes the allowed subtypes from getUserVisibleEvents, parses each page
 * into the FWBoxEvents item it is given, advances that item's offset and calls itself while pages
 * come back full but sparse. fetchConnectivityTestHistoryEvents pages in blocks of 1000, keeps
 * ping and dns events inside a time window, and recurses while the last event is still later than
 * endTms.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.common.FWFetchEventsResultEvent
import com.zentelor.chancellor.enums.FetchEventsEventTag
import com.zentelor.chancellor.managers.LocalConfigManager
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWBoxEvents
import com.orhanobut.logger.Logger

object EventUtil {
    /**
     * Tags for which paging stops after any non-empty page, even a full one.
     */
    private val TRIGGER_FETCH_DATA_EVENT_TAG = arrayOf(
        FetchEventsEventTag.NetworkManagerPullRefresh,
        FetchEventsEventTag.NetworkManagerFirstInit,
        FetchEventsEventTag.NetworkPerformance
    )
    fun getUserVisibleEvents(box: FWBox): List<String> {
        val eventTypes = mutableListOf(
            "ethernet_state",
            "wan_state",
            "dualwan_state",
            "wpa_connection",
        )
        eventTypes.addAll(FWBoxEvents.FWBoxEvent.networkPerformanceTypes)

        if (box.hasFeature("SYSTEM_REBOOT_EVENT"))
            eventTypes.add("system_reboot")

        if (box.hasFeature("NIC_SPEED_EVENT"))
            eventTypes.add("nic_speed")

        if (box.isRouterMode) {
            // wan_state is dropped only for a router-mode box whose network config reports
            // multiple WANs; a null networkConfig keeps it.
            if (box.networkConfig?.hasMultipleWans() == true) {
                eventTypes.remove("wan_state")
            }
        }
        if (box.model == "navy") {
            eventTypes.add("overall_wan_state")
        }
        return eventTypes
    }

    suspend fun fetchEventsAsync(box: FWBox, item: FWBoxEvents, limit: Int, tag: FetchEventsEventTag): FWFetchEventsResultEvent {
        val result = FWBoxApi.getAllEventsAsync(
            box.group,
            item.offset,
            limit,
            tag != FetchEventsEventTag.Events
        )
        // Stays true when the response is invalid or has no data array, and is then returned as
        // is.
        var hitLimit = true
        if (result.isValid) {
            // Offset 0 means a fresh load, so earlier events are cleared before this page is
            // added.
            if (item.offset == 0) {
                item.events.clear()
            }
            val rawData = result.asJSON().optJSONArray("data")
            if (rawData != null) {
                val eventTypes = getUserVisibleEvents(box)
                val tmpEvents = mutableListOf<FWBoxEvents.FWBoxEvent>()
                // Entries that fail to parse are logged and skipped, but i still counts them, so
                // positions follow the server's order.
                for (i in 0 until rawData.length()) {
                    val event = FWBoxEvents.FWBoxEvent()
                    try {
                        val rawEvent = rawData.getJSONObject(i)
                        event.fromJSON(rawEvent)
                        event.position = item.offset + i
                        tmpEvents.add(event)
                    } catch (e: Exception) {
                        Logger.e(e.toString())
                    }
                }
                val filteredTmpEvents = mutableListOf<FWBoxEvents.FWBoxEvent>()
                // Developer mode drops ping and dns, hotplug events on keys other than wlan0 and
                // NIC speed events without a previous state; otherwise only visible subtypes pass,
                // minus NIC speed events without a previous state.
                if (LocalConfigManager.instance.isDeveloperModeEnabled) {
                    tmpEvents.forEach { it ->
                        if (!arrayListOf("ping", "dns").contains(it.eventSubType)) {
                            if (!(it.eventSubType == "if_hotplug_state" && it.key != "wlan0")) {
                                if (!(it.eventSubType == "nic_speed" && it.prevState == null)) {
                                    filteredTmpEvents.add(it)
                                }
                            }
                        }
                    }
                } else {
                    tmpEvents.forEach { it ->
                        if (eventTypes.contains(it.eventSubType)) {
                            if (!(it.eventSubType == "nic_speed" && it.prevState == null)) {
                                filteredTmpEvents.add(it)
                            }
                        }
                    }
                }
                // Measured on parsed events before filtering: a page as long as limit means more
                // may follow.
                hitLimit = tmpEvents.size == limit

                item.events.addAll(filteredTmpEvents)
                // The offset moves by the parsed count, not the kept count, because it is the
                // offset sent to the API for the next page.
                item.offset += tmpEvents.size

                // These tags stop paging once a page has returned events
                if (TRIGGER_FETCH_DATA_EVENT_TAG.contains(tag) && tmpEvents.isNotEmpty()) {
                    hitLimit = false
                }

                // Keeps paging while the page was full and fewer than 10 of its events were kept:
                // with limit 50, 50 parsed and 4 kept, the next call fetches from offset+50 and
                // appends.
                if (hitLimit && filteredTmpEvents.size < 10) {
                    return fetchEventsAsync(box, item, limit, tag)
                }
            }
        }
        return FWFetchEventsResultEvent(box.gid, result, hitLimit, tag)
    }

    /**
     * Returns ping and dns events whose tms lies strictly between endTms and tms, fetching 1000 at
     * a time from offset.
     */
    suspend fun fetchConnectivityTestHistoryEvents(box: FWBox, offset: Int, tms: Long, endTms: Long): List<FWBoxEvents.FWBoxEvent> {
        val result = FWBoxApi.getConnectivityEventsAsync(box.group, offset, 1000)
        val events = mutableListOf<FWBoxEvents.FWBoxEvent>()
        var lastTms = 0L
        if (result.isValid) {
            val rawData = result.asJSON().optJSONArray("data")
            if (rawData != null) {
                val tmpEvents = mutableListOf<FWBoxEvents.FWBoxEvent>()
                for (i in 0 until rawData.length()) {
                    val event = FWBoxEvents.FWBoxEvent()
                    try {
                        val rawEvent = rawData.getJSONObject(i)
                        event.fromJSON(rawEvent)
                        tmpEvents.add(event)
                        lastTms = event.tms
                    } catch (e: Exception) {
                        Logger.e(e.toString())
                    }
                }

                // Another page is requested only if every entry parsed and the last one is still
                // later than endTms; an empty page leaves lastTms at 0, so it stops unless endTms
                // is negative.
                val hasMoreData = tmpEvents.size == rawData.length() && lastTms > endTms

                val eventTypes = arrayListOf("ping", "dns")
                tmpEvents.forEach { it ->
                    if (eventTypes.contains(it.eventSubType) && it.tms < tms && it.tms > endTms) {
                        events.add(it)
                    }
                }

                if (hasMoreData) {
                    events.addAll(fetchConnectivityTestHistoryEvents(box, offset + 1000, tms, endTms))
                }
            }
        }
        return events
    }
}
