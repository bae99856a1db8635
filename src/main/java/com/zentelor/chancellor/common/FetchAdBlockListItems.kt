/*
 * Loads the ad-block app list through the cloud cache, stores it per box gid, and posts it with
 * the raw result.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FwCloudApi
import com.zentelor.chancellor.data.FWADBlockListItem
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchAdBlockListItems(event: FWFetchAdBlockListItemsEvent, box: FWBox) {
    val result = FwCloudApi.instance.fetchWithCache(event.box, "app_list_adblock") {
        FwCloudApi.instance.getHashSetAsync("app_list:adblock")
    }
    // An invalid result stores an empty list, overwriting any earlier list for this gid.
    var list = listOf<FWADBlockListItem>()
    if (result.isValid) {
        list = result.asJSON().getObjectList("list", ::FWADBlockListItem)
    }
    adBlockListItems[box.gid] = list
    EventBus.getDefault().post(FWFetchAdBlockListItemsResultEvent(box.gid, list, result))
}
