/*
 * Posts a new UpdateAlarmCategoriesEvent on the default EventBus each time it is invoked with a
 * dialog, ignoring that dialog.
 */
package com.zentelor.chancellor.dialogs.alarms

import com.zentelor.chancellor.common.UpdateAlarmCategoriesEvent
import com.zentelor.chancellor.dialogs.AbstractBottomDialog2
import org.greenrobot.eventbus.EventBus

object AlarmCategoriesUpdatePoster : (AbstractBottomDialog2) -> Unit {
    override fun invoke(it: AbstractBottomDialog2) {
        EventBus.getDefault().post(UpdateAlarmCategoriesEvent())
    }
}
