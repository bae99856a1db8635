/*
 * Routes a tapped notification to its group's detail page. process first checks needProcess. If
 * the group is already known, it loads the group's box right away. If not, it registers a one-shot
 * groups-changed callback and starts a full data initialization, so navigation runs once groups
 * arrive. Navigation sets the loaded box as current and posts a FWGotoGroupEvent carrying the
 * notification's category and alarm id.
 */
package com.zentelor.chancellor.notification

import com.zentelor.chancellor.common.FWGotoGroupEvent
import com.zentelor.chancellor.data.FWBoxLoader
import com.zentelor.chancellor.data.FWInitializer
import com.zentelor.chancellor.helpers.CoroutinesUtil
import com.zentelor.chancellor.helpers.DialogUtil
import com.zentelor.chancellor.managers.FWBoxManager
import com.zentelor.chancellor.managers.FWGroupManager
import com.zentelor.chancellor.model.FWBox
import org.greenrobot.eventbus.EventBus

class NotificationHandler(private val notification: Notification) {
    /**
     * Returns true when the notification was taken over for navigation and false when it has
     * nothing to route.
     */
    fun process(): Boolean {
        if (notification.needProcess()) {
            val group = FWGroupManager.instance.findFwGroupById(notification.gid)
            // The waiting dialog opened here is closed in toNotificationDetailPageAfterDataReady
            // once the box load returns.
            DialogUtil.waitingForResponseStart()
            if (group == null) {
                // The callback is registered before initAsync is launched, so a groups change
                // raised during initialization cannot be missed.
                FWGroupManager.instance.groupsChangedCallback = {
                    toNotificationDetailPageAfterDataReady()
                }
                CoroutinesUtil.coroutineIO {
                    FWInitializer.instance.initAsync()
                }
            } else {
                toNotificationDetailPageAfterDataReady()
            }
        } else {
            return false
        }

        return true
    }

    private fun toNotificationDetailPageAfterDataReady() {
        // Clearing the callback first makes navigation run once per process call, even if groups
        // change again later.
        FWGroupManager.instance.groupsChangedCallback = null
        CoroutinesUtil.coroutineIO {
            // The group is looked up again because it may only have appeared after initialization.
            val group = FWGroupManager.instance.findFwGroupById(notification.gid) ?: return@coroutineIO
            val fwBoxLoaderResult = FWBoxLoader.loadAsync(group.gid)
            DialogUtil.waitingForResponseDone()
            // An invalid load only closes the dialog; no box is selected and no event is posted.
            if (fwBoxLoaderResult.isValid) {
                FWBoxManager.instance.setAsCurrentBox(fwBoxLoaderResult.result as FWBox)
                EventBus.getDefault().post(FWGotoGroupEvent(group.getXname(), group.gid, true, notification.category, notification.alarmID))
            }
        }
    }
}
