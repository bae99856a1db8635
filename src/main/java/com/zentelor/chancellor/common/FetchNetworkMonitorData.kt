/*
 * Fetches a group's network monitor data, keeps the parsed copy in networkMonitorDatas keyed by
 * gid and the raw JSON in CacheHelper, and posts a result event whether or not the call succeeded.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.data.FWNetworkMonitorData
import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchNetworkMonitorData(event: FWFetchNetworkMonitorDataEvent) {
    val result = FWBoxApi.getNetworkMonitorDataAsync(event.group)
    if (result.isValid) {
        val data = FWNetworkMonitorData()
        data.fromJSON(result.dataJSON!!)
        networkMonitorDatas[event.group.gid] = data
        CacheHelper.storeCache(event.group.gid, "networkMonitorData", result.dataJSON!!.toString())
    }
    EventBus.getDefault().post(FWFetchNetworkMonitorDataResultEvent(event.group.gid, result))
}
