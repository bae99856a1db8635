/*
 * Opens a ServicesDialog for the given activity and, each time that dialog runs its lambda, posts
 * an FWFeatureChangedEvent on the default EventBus.
 */
package com.zentelor.chancellor.model

import com.zentelor.chancellor.BaseActivity
import com.zentelor.chancellor.common.FWFeatureChangedEvent
import com.zentelor.chancellor.dialogs.features.ServicesDialog
import com.zentelor.chancellor.helpers.CoroutinesUtil
import org.greenrobot.eventbus.EventBus

object ShowServicesDialog: Function2<BaseActivity, (() -> Unit)?, Unit> {
    override fun invoke(context: BaseActivity, callback: (() -> Unit)?) {
        CoroutinesUtil.coroutineMain {
            ServicesDialog(context) {
                // The event carries context.fwBox.gid as read when the lambda runs, not as it was
                // when the dialog opened.
                EventBus.getDefault().post(FWFeatureChangedEvent(context.fwBox.gid))
            }.showFromRight()
        }
    }
}
