/*
 * Zero-argument callback that asks the activity to refresh its view.
 */
package com.zentelor.chancellor

class UpdateViewAction(private val activity: FWBoxHomeActivity): Function0<Unit> {
    override fun invoke() {
        activity.updateView()
    }
}
