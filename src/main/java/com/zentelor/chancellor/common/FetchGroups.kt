/*
 * Syncs the group list through the group manager and posts the sync result on EventBus.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.managers.FWGroupManager
import org.greenrobot.eventbus.EventBus

internal suspend fun fetchGroups() {
  val result = FWGroupManager.getInstance().syncGroupsAsync()
  EventBus.getDefault().post(FWFetchGroupsResultEvent(result))
}
