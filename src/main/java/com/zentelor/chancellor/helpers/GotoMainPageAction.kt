/*
 * Posts a new GotoMainPageEvent on the default EventBus; TempAccessOffClickListener passes it to
 * turnOffTempAccess as a callback.
 */
package com.zentelor.chancellor.helpers

import com.zentelor.chancellor.common.GotoMainPageEvent
import org.greenrobot.eventbus.EventBus

internal object GotoMainPageAction : Function0<Unit> {
    override fun invoke() {
        EventBus.getDefault().post(GotoMainPageEvent())
    }
}
