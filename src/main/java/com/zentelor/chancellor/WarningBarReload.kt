/*
 * Callback that triggers the activity's swipe refresh and then reloads the box data.
 */
package com.zentelor.chancellor

class WarningBarReload(private val activity: FWBoxHomeActivity): Function0<Unit> {
    override fun invoke() {
        activity.binding.swipeRefresh.autoRefresh()
        activity.loadBoxData()
    }
}
