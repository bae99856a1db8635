/*
 * Loads the DNS proxy app list for a box through a cached cloud call, stores the parsed items per
 * box gid, then posts them together with the raw result.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.api.FwCloudApi
import com.zentelor.chancellor.extensions.getObjectList
import com.zentelor.chancellor.model.FWBox
import com.zentelor.chancellor.model.FWPolicyDNSProxyListItem
import org.greenrobot.eventbus.EventBus

internal suspend fun fetchDnsProxyListItems(event: FWFetchDNSProxyListItemsEvent, store: AppStore, box: FWBox) {
  val result = FwCloudApi.getInstance().fetchWithCache(event.box, "app_list_dns_proxy") { FwCloudApi.getInstance().getHashSetAsync("app_list:dns_proxy") }
  // An invalid result gives an empty list, which still replaces any earlier store entry.
  val items: List<FWPolicyDNSProxyListItem> = if (result.isValid) (
      result.asJSON().getObjectList(
          "list") { FWPolicyDNSProxyListItem() }
      ) else emptyList()
  store.dnsProxyListItems[box.gid] = items
  EventBus.getDefault().post(FWFetchDNSProxyListItemsResultEvent(box.gid, items, result))
}
