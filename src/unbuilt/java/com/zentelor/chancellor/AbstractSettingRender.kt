/*
 * Base for setting screens hosted in FWBoxSettingActivity, whose hooks subclasses override.
 * activity must be assigned before any hook that reads it. By default the title is the back string
 * and the back button is left enabled.
 */
package com.zentelor.chancellor

import com.zentelor.chancellor.common.EmptyEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class AbstractSettingRender {
    lateinit var activity: FWBoxSettingActivity

    open fun getNavBarTitle(): String {
        return activity.getString(R.string.back)
    }

    open fun setupViews() {

    }
    
    /**
     * Delegates to refreshUI, so a subclass can override either one.
     */
    open fun refresh() {
        refreshUI()
    }

    open fun customBack() {}

    open fun refreshUI() {

    }

    open fun supportCustomBack(): Boolean = false

    open fun disableBack(): Boolean = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmptyEvent(event: EmptyEvent) {

    }
}
