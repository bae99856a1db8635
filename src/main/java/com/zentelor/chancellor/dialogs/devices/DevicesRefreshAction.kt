/*
 * When invoked, starts a refresh on the dialog's swipe-refresh layout from code rather than by a
 * user gesture.
 */
package com.zentelor.chancellor.dialogs.devices

internal class DevicesRefreshAction(private val dialog: DevicesDialog) :
    () -> Unit {
    override fun invoke() {
        dialog.binding.swipeRefresh.autoRefresh()
    }
}
