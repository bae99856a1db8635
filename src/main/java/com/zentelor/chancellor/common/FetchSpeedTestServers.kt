/*
 * Fetches the speed test servers for the event's group, parses each entry of the servers array and
 * caches the list by group id, then posts a result event whatever the outcome.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWSpeedTestApi
import com.zentelor.chancellor.data.FWSpeedTestServer
import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchSpeedTestServers(event: FWFetchSpeedTestServersEvent) {
    val result = FWSpeedTestApi.internetSpeedTestServers(event.group)
    if (result.isValid) {
        val list = mutableListOf<FWSpeedTestServer>()
        result.dataJSON?.optJSONArray("servers")?.let {
            for (i in 0 until it.length()) {
                val server = FWSpeedTestServer()
                server.fromJSON(it.getJSONObject(i))
                list.add(server)
            }
        }
        // An empty or absent array leaves any earlier cached list for this group in place.
        if (list.isNotEmpty()) {
            speedTestServers[event.group.gid] = list
        }
    }
    EventBus.getDefault().post(FWFetchSpeedTestServersResultEvent(event.group.gid, result))
}
