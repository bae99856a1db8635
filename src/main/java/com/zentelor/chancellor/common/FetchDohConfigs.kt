/*
 * Fetches DNS-over-HTTPS configs for a box's group and, when the result is valid, saves the parsed
 * items in the store and on the box.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FWBoxApi
import com.zentelor.chancellor.helpers.DOHUtil
import org.greenrobot.eventbus.EventBus

internal suspend fun fetchDohConfigs(event: FWFetchDOHConfigsEvent, store: AppStore) {
  val result = FWBoxApi.getDOHConfigAsync(event.box.group)
  if (result.isValid) {
    val items = DOHUtil.getItemsFromJSON(result.dataJSON!!).toMutableList()
    store.dohConfigs[event.box.gid] = items
    event.box.dohConfig = items
  }
  // Posted whether or not the result was valid, so listeners get every outcome.
  EventBus.getDefault().post(FWFetchDOHConfigsResultEvent(event.box.gid, result))
}
