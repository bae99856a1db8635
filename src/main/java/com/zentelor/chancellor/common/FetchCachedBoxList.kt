/*
 * Reads the cached box list for the current group id and posts it as a result event on the default
 * EventBus.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.helpers.BoxCacheHelper
import com.zentelor.chancellor.managers.FWGroupManager
import org.greenrobot.eventbus.EventBus

internal fun fetchCachedBoxList() {
  val boxes = BoxCacheHelper.getBoxListAsync(FWGroupManager.getInstance().currentGid ?: "")
  EventBus.getDefault().post(FWFetchCachedBoxListResultEvent(boxes))
}
