/*
 * Loads the target apps for a box, stores them in targetListItems under the box gid, then posts
 * them in a result event.
 */
package com.zentelor.chancellor.common

import com.zentelor.chancellor.data.PolicyTemplateManager
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.EventBus

suspend fun AppStore.fetchTargetList(box: FWBox) {
    val list = PolicyTemplateManager.instance.fetchAppsAsync(box)
    targetListItems[box.gid] = list
    EventBus.getDefault().post(FWFetchTargetListResultEvent(box.gid, list))
}
